/*
 * Holds shared game configuration in static fields. Building a GameSettings for a mode fills the
 * board and preview cell counts and the shapes that mode may deal, so every reader sees the values
 * of the latest construction. setFieldSize and setPredictorSize then derive pixel sizes from a
 * width, which needs a constructor call first. Static helpers turn mode and speed codes into names
 * and dp into pixels. The nested Message class keeps per-message flags, times and counters in the
 * game_settings preferences file.
 */
package ru.melteno.wordblocks.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import ru.melteno.wordblocks.R;
import ru.melteno.wordblocks.figures.Figure;

/*
    класс настроек игры, используется как шаблон для

    создание конкретной игры

 */

public class GameSettings {

    /**
     * Name of the private preferences file that Message, GameStatistics and SettingsActivity all
     * open, so a key written by one is read by the others.
     */
    public static final String GAME_SETTINGS = "game_settings";
    public static final String USER_ID = "user_id";

    /**
     * Mode codes; getModeName turns them into the strings GameStatistics uses as collection names,
     * so changing a code or its name changes where that mode's statistics go.
     */
    public static final int MODE_CLASSIC = 0;
    public static final int MODE_BOOSTERS = 1;

    //скорости игры
    public static final int SPEED_FAST = 1750;
    /**
     * These five values are the only ones getSpeedName names; any other speed gets an
     * unknown_speed name.
     */
    public static final int SPEED_FASTEST = 750;
    public static final int SPEED_MEDIUM = 3000;
    public static final int SPEED_SLOW = 4000;
    public static final int SPEED_SLOWEST = 5000;

    public final static String DEBUG_STATUS = "debug_status";//название настройки отладки
    public final static boolean DEF_SOUND = true; //включение звука по-умолчанию true/false
    public final static boolean DEF_MUSIC = true; //включение музыки по-умолчанию true/false
    public final static int DEF_MUSIC_BG = 1; //фоновая мелодия по-умолчанию
    public final static String DEF_USER_ID = "unknown"; //значение ID пользователя, если он не определен

    /**
     * Replaced on each construction, so it always lists the shapes of the most recently built
     * mode.
     */
    public static int[] figuresArray; // массив с фигурами для соответствующего режима

    /**
     * Row and column counts come from the constructor; height, width and cell size are pixels set
     * later by setFieldSize, and the predictor fields below split the same way.
     */
    public static int fieldNumOfRows;
    public static int fieldNumOfColumns;
    public static int fieldHeight;
    public static int fieldWidth;
    public static int fieldCellSize;

    public static int predictorNumOfRows;
    public static int predictorNumOfColumns;
    public static int predictorHeight;
    public static int predictorWidth;
    public static int predictorCellSize;

    public static int gameMode;

    /**
     * Writes only static fields, so the instance carries no state of its own. An unknown mode
     * matches no case and leaves every static value as it was.
     */
    public GameSettings(int gameMode) {
        switch (gameMode) {
            case MODE_CLASSIC: {
                GameSettings.fieldNumOfRows = 20;
                GameSettings.fieldNumOfColumns = 10;
                GameSettings.predictorNumOfRows = 4;
                GameSettings.predictorNumOfColumns = 4;
                GameSettings.gameMode = MODE_CLASSIC;
                // Classic mode deals only the seven four-cell shapes.
                figuresArray = new int[]{
                        Figure.SHAPE_FIGURE_I4,
                        Figure.SHAPE_FIGURE_O4,
                        Figure.SHAPE_FIGURE_S4,
                        Figure.SHAPE_FIGURE_T4,
                        Figure.SHAPE_FIGURE_Z4,
                        Figure.SHAPE_FIGURE_L4,
                        Figure.SHAPE_FIGURE_J4
                };
                } break;
            case MODE_BOOSTERS: {
                GameSettings.fieldNumOfRows = 20;
                GameSettings.fieldNumOfColumns = 10;
                GameSettings.predictorNumOfRows = 4;
                GameSettings.predictorNumOfColumns = 4;
                GameSettings.gameMode = MODE_BOOSTERS;
                // Boosters mode uses the same 20 by 10 board and adds SHAPE_KILLER, SHAPE_GHOST
                // and SHAPE_BOMB to the seven shapes.
                figuresArray = new int[]{
                        Figure.SHAPE_FIGURE_I4,
                        Figure.SHAPE_FIGURE_O4,
                        Figure.SHAPE_FIGURE_S4,
                        Figure.SHAPE_FIGURE_T4,
                        Figure.SHAPE_FIGURE_Z4,
                        Figure.SHAPE_FIGURE_L4,
                        Figure.SHAPE_FIGURE_J4,
                        Figure.SHAPE_KILLER,
                        Figure.SHAPE_GHOST,
                        Figure.SHAPE_BOMB
                };
            }
            break;
        }
    }


    public final static String TUTORIAL_BEGIN = "tutorial_begin" ; //начало обучения пользователя
    public final static String TUTORIAL_COMPLETE = "tutorial_complete" ;//успешное окончание обучения

    /**
     * The cell size is the integer quotient of width by columns, and the height is rebuilt from
     * it, so leftover pixels are dropped. For example, a width of 1085 with 10 columns gives cells
     * of 108 and a height of 2160. Before any constructor the column count is 0 and the division
     * throws.
     */
    public void setFieldSize(int w) { // установка размера ячейки игрового поля
        GameSettings.fieldWidth = w;
        GameSettings.fieldCellSize = GameSettings.fieldWidth / GameSettings.fieldNumOfColumns;
        GameSettings.fieldHeight = (GameSettings.fieldCellSize * GameSettings.fieldNumOfRows);
    }

    /**
     * Works like setFieldSize on the 4 by 4 preview: a width of 410 gives cells of 102 and a
     * height of 408.
     */
    public void setPredictorSize(int w) { // установка размера ячейки поля предпросмотра
        GameSettings.predictorWidth = w;
        GameSettings.predictorCellSize = GameSettings.predictorWidth /
                            GameSettings.predictorNumOfColumns;
        GameSettings.predictorHeight = (GameSettings.predictorCellSize *
                            GameSettings.predictorNumOfRows);
    }

    /**
     * An unknown code still yields a distinct name carrying the raw number, for example
     * unknown_mode: 7.
     */
    public static String getModeName(int mode) {
        String  mode_name = "unknown_mode: "+mode;
        switch (mode) {
            case MODE_CLASSIC:
                mode_name = "mode_classic";
                break;
            case MODE_BOOSTERS:
                mode_name = "mode_boosters";
                break;
        }
        return mode_name;
    }

    /**
     * For example, 3000 becomes speed_medium and 2000 becomes unknown_speed: 2000.
     */
    public static String getSpeedName (int speed) {
        String  speed_name = "unknown_speed: "+speed;
        switch (speed) {
            case SPEED_FASTEST:
                speed_name = "speed_fastest";
                break;
            case SPEED_FAST:
                speed_name = "speed_fast";
                break;
            case SPEED_MEDIUM:
                speed_name = "speed_medium";
                break;
            case SPEED_SLOW:
                speed_name = "speed_slow";
                break;
            case SPEED_SLOWEST:
                speed_name = "speed_slowest";
                break;
        }
        return speed_name;
    }


    /**
     * Multiplies by the display density and truncates: 16 dp gives 44 px at density 2.75 and 24 px
     * at 1.5.
     */
    public static int pxFromDp(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }


    /**
     * For a message key link it uses link itself as the shown flag, link_time as the epoch
     * milliseconds of the last show, and link_counter as a call counter.
     */
    public static class Message {

        public final static int SHOWN = 1;//сообщение отображено
        public final static int NOT_SHOWN = 0;//сообщение еще не отображено
        public final static int ABSENTS = -1;//теги сообщения в настройках нет

            private Context context;
            private SharedPreferences mainPreferences;

            public Message (Context context) {
                this.context = context;
                mainPreferences = context.getSharedPreferences(GAME_SETTINGS, Context.MODE_PRIVATE);
            }

            public boolean  isShown (String link) {
                boolean result = false;//по-умолчанию и если не найдено, то false
                if (mainPreferences.getBoolean(link, false)) {//сообщение отображено
                    result = true;
                }
                return result;
            }

            /*
        Сообщение отображено и с момента показа прошло не менее time
         */
            public boolean  isShownInterval (String link, long time) {
                // time is in milliseconds, compared against Date.getTime. A flag set without a
                // stored time reads lastTime as 0, so any interval counts as passed.
                boolean result = false;//по-умолчанию и если не найдено, то false
                long currentTime = new Date().getTime();//текущее время
                long lastTime = mainPreferences.getLong(link + "_time", 0);
                if(mainPreferences.getBoolean(link, false) &&
                        (currentTime - lastTime >= time)) {//сообщение отображено
                    result = true;
                }
                return result;
            }

            /*
        Счетчик вызовов увеличивается и сбрасывается при достижении runCounter;
        true, если сообщение отображено и счетчик до увеличения не был нулевым
        */
            public boolean  isShownCounter (String link, int runCounter) {
                // The counter cycles from 0 up to runCounter-1 and back to 0, and a call that
                // reads 0 returns false. With runCounter 3 and the flag set, calls read 0, 1, 2, 0
                // and return false, true, true, false. With runCounter 1 or less the counter stays
                // 0 and every call returns false.
                boolean result = false;//по-умолчанию и если не найдено, то false
                int counter = mainPreferences.getInt(link + "_" + "counter", 0);
                if(counter + 1 >= runCounter) { //если сработал счетчик
                    mainPreferences.edit().putInt(link + "_" + "counter", 0)
                            .apply();
                } else {
                    mainPreferences.edit().putInt(link + "_" + "counter", counter+1)
                            .apply();
                }
                if(mainPreferences.getBoolean(link, false) && counter != 0) {//сообщение отображено и счетчик не нулевой
                    result = true;
                }
                return result;
            }

            /**
             * Stores the flag and the current time in two separate edits; isShownInterval and
             * getTimeShown read that time later.
             */
            public void setMessageShown(String link){
                long currentTime = new Date().getTime();
                mainPreferences.edit().putBoolean(link, true).apply();
                mainPreferences.edit().putLong(link + "_time", currentTime).apply();
            }

            /**
             * Clearing resets only the flag; the stored time and counter stay.
             */
            public void setMessageShown(String link, boolean wasShown){
                if(wasShown) {
                    setMessageShown(link);
                } else {
                    mainPreferences.edit().putBoolean(link, false)
                            .apply();
                }
            }

            /**
             * Returns 0 when no time was ever stored for the message.
             */
            public long getTimeShown(String link) {
                return mainPreferences.getLong(link + "_time", 0);
            }

            /**
             * GameStatistics.sendStatistics also reads the TUTORIAL flag and reports it as
             * _start_tutorial.
             */
            public static final String APPRECIATE = "appreciate";
            public static final String TUTORIAL = "tutorial";

        }

    //название настройки с номером мелодии, которая проигрывается в фоновом режиме
    public final static String MUSIC_BG = "music_bg";
    //название настройки с включением/отключением звуков
    public final static String SOUND = "sound";
    //название настройки с включением/отключением фоновой мелодии
    public final static String MUSIC = "music";
    //название отладочной настройки с установкой признака пройденного обучения
    public final static String GET_TRAINED = "get_trained";

    /**
     * Collection in which GameStatistics keeps one profile document per player id.
     */
    public static final String USERS_DATA = "user_data";
    public static final String MARKET = "market";
    public static final String INSTALLER_PACKAGE_NAME = "installer_package_name";

    //список файлов с музыкой для фона
    public final static int MUSIC_BG_ARRAY[] = {
            R.raw.music_bg_1,
            R.raw.music_bg_2};

}

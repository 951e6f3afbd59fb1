/*
 * Runs one game screen in which a periodic timer steps a FieldView downward, arrow buttons repeat
 * moves while held, and a pause menu and an end-game confirmation stop and resume that flow.
 * onCreate only prepares sound, music and statistics. create(mode) must then run before onResume,
 * because it opens the database, sizes the layout from the screen and builds the field, score,
 * predictor and words views that the lifecycle methods and timers use. Every timer callback posts
 * its work to the UI thread with runOnUiThread before touching fieldView. The pause flag and the
 * nullable Timer fields are the shared state that decides whether onResume restarts the fall and
 * whether a button press needs a new Timer.
 */
package ru.melteno.wordblocks.modes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.mobile.ads.AdView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import ru.melteno.wordblocks.FieldView;
import ru.melteno.wordblocks.GameManager;
import ru.melteno.wordblocks.PredictorView;
import ru.melteno.wordblocks.R;
import ru.melteno.wordblocks.ScoreView;
import ru.melteno.wordblocks.TutorialActivity;
import ru.melteno.wordblocks.WordsView;
import ru.melteno.wordblocks.ads.YandexAd;
import ru.melteno.wordblocks.data.DBHelper;
import ru.melteno.wordblocks.data.DBManager;
import ru.melteno.wordblocks.settings.GameSettings;
import ru.melteno.wordblocks.settings.GameStatistics;
import ru.melteno.wordblocks.settings.SettingsActivity;

/**
 * Keeps views, database handles and timers in fields so the touch listeners, dialogs and lifecycle
 * callbacks all act on the same game.
 */
public class ModeActivity extends Activity {

    /**
     * Set to this in create and used as the context for both dialogs, so it is null until create
     * has run.
     */
    Context context;

    GameSettings gameSettings;
    public FieldView fieldView;
    public ScoreView scoreView;
    public PredictorView predictorView;
    public WordsView wordsView;
    LinearLayout llMain;
    AdView mAdView;
    final String BANNER_ID = "R-M-DEMO-320x100";

    GameManager gameManager;
    public SQLiteDatabase db;
    DBManager dbManager;
    SharedPreferences preferences;
    SharedPreferences yandexPreferences;

    /**
     * Set in create and passed to DBManager, GameSettings and every statistics call.
     */
    protected int mode;
    /**
     * Used as the fall period in milliseconds for Timer.schedule, so it must be above zero or
     * startTimer throws IllegalArgumentException.
     */
    protected int speed;

    /**
     * Set by the pause button. It is cleared by startGame and by the pause menu's resume,
     * tutorial, settings and main-menu buttons, while the end-game Yes button leaves it set.
     */
    public boolean pause = false;

    /**
     * Each Timer is null when not running. stopTimer and the touch listeners cancel it and then
     * null it, because a cancelled java.util.Timer cannot be scheduled again.
     */
    Timer timer;
    Timer timerLeftMotion;
    Timer timerRightMotion;
    Timer timerDownMotion;

    /**
     * Loaded with the moving sound in onCreate and released in onDestroy.
     */
    SoundPool soundPool;
    int soundIdMoving;
    /**
     * Looping background track. It starts only when the "music" preference is on (true by
     * default), pauses in onPause and is released in onDestroy.
     */
    MediaPlayer mediaPlayer;
    int soundIdBg;

    /**
     * Public value equal to 3% of the screen width, set in create; a 1080 px wide screen gives 32.
     */
    public int paddingSize;

    GameStatistics statistics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar so the layout can use the full display height that create measures.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Same preferences file whose "music" and "music_bg" keys are read by startGame and the
        // resume button.
        preferences = this.getSharedPreferences("game_settings", Context.MODE_PRIVATE);

        soundIdBg = 0;
        // Lets up to three sounds play at once on the music stream.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        try {
            AssetFileDescriptor asset = getAssets().openFd("sound_moving.mp3");
            soundIdMoving = soundPool.load(asset, 1);
            asset.close();
        } catch (IOException e) {
            // On failure soundIdMoving keeps its default 0 and only the stack trace is logged.
            e.printStackTrace();
        }

        // Created from a raw resource and set to loop, so the track restarts by itself at its end;
        // it is not started here.
        mediaPlayer = MediaPlayer.create(this, R.raw.music_bg_1);
        mediaPlayer.setLooping(true);

        statistics = new GameStatistics(this);

    }

    /**
     * Builds the whole screen for the given mode. It must run after onCreate, which creates
     * statistics and preferences, and before onResume, which calls startGame on fieldView. It
     * opens db, which onDestroy closes.
     */
    public void create(int _mode) {
        context = this;
        mode = _mode;
        gameManager = new GameManager();
        DBHelper dbHelper = new DBHelper(this);
        db = dbHelper.getReadableDatabase();
        dbManager = new DBManager(db, mode);

        gameSettings = new GameSettings(mode);

        // A "speed" extra marks a new game: that speed is stored and statistics record a start.
        // Without the extra, the stored speed is read back and statistics record a restore, so a
        // relaunch continues at the last speed. The default 1 applies only when the extra exists
        // but is not an int.
        if (getIntent().hasExtra("speed")) {
            speed = getIntent().getIntExtra("speed", 1);
            dbManager.writeSpeed(speed);

            statistics.gameStart(context, speed, mode);
        } else {
            speed = dbManager.readSpeed();

            statistics.gameRestore(context, speed, mode);
        }


        setContentView(R.layout.activity_game);
        llMain =  findViewById(R.id.llgame);

        paddingSize = (int) (getResources().getDisplayMetrics().widthPixels * 0.03);
        int sidePadding = (int) (getResources().getDisplayMetrics().widthPixels * 0.03);

        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Width budget for the field is 70% of the screen width less one side padding on each
        // side. For a 1080x1800 screen and, say, a 10x20 grid: sidePadding 32, so 756 - 64 = 692.
        int screenWidthRatio = (int) (screenWidth * 0.7) - sidePadding * 2;

        int fieldSize = screenWidthRatio;

        // Continuing the example: cellSize 69.2, actual height 1384, and available height
        // (int)(1800 * 0.73) = 1314.
        float cellSize = (float) screenWidthRatio / GameSettings.fieldNumOfColumns;
        float fieldActualHeight = cellSize * GameSettings.fieldNumOfRows;
        float screenHeightAvailable = (int) (screenHeight * 0.73);

        // Shrink the field so that it fits into the available height
        if (fieldActualHeight > screenHeightAvailable) {
            // Scales the width by available/actual height so all rows fit: 1314 / 1384 * 692 =
            // 657.
            fieldSize = (int) (screenHeightAvailable / (cellSize * GameSettings.fieldNumOfRows) * screenWidthRatio);
        }

        // Integer division rounds the cell size down first: 657 / 10 = 65, and 65 * 20 gives 1300,
        // a few pixels under the exact proportion.
        int fieldPixelHeight = (fieldSize / GameSettings.fieldNumOfColumns) * GameSettings.fieldNumOfRows;

        // The right column is cut from fieldPixelHeight: 8% for the pause button (104 in the
        // example) and 12% for the score view (156).
        int topElementsHeightPadding = (int) (fieldPixelHeight * 0.08);
        int bottomElementsHeightPadding = (int) (fieldPixelHeight * 0.12);

        // Half the field width less one side padding, e.g. (int)(657 * 0.5) = 328, minus 32 = 296.
        int predictorWidth = (int) (fieldSize * 0.5) - sidePadding;

        gameSettings.setPredictorSize(predictorWidth);

        // Read only after setPredictorSize has run. Every right-column view takes this as its
        // width.
        int predictorHeight = GameSettings.predictorHeight;

        gameSettings.setFieldSize(fieldSize);

        // 1% gap under each right-column element, 13 px in the example.
        int elementsMargin = (int) (fieldPixelHeight * 0.01);

        // The words view gets the height left after the pause button, score view and predictor
        // plus their three margins: 1300 - 117 - 169 - (predictorHeight + 13).
        int bottomElementsHeightSize = fieldPixelHeight - (topElementsHeightPadding + elementsMargin) - (bottomElementsHeightPadding + elementsMargin) - (predictorHeight + elementsMargin);

        // Activates the analytics library with this configuration and turns on automatic activity
        // tracking for the whole application.
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("00000000-0000-0000-0000-000000000000").build();
        YandexMetrica.activate(getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this.getApplication());





        LinearLayout llTop = findViewById(R.id.llTop);
        LinearLayout llMiddle = findViewById(R.id.llMiddle);
        LinearLayout llMiddleLeft = findViewById(R.id.llMiddleLeft);
        LinearLayout llMiddleRight = findViewById(R.id.llMiddleRight);
        LinearLayout llBottom = findViewById(R.id.llBottom);

        YandexAd yandexAd = new YandexAd(this);
        yandexAd.getYandexBanner(this);

        fieldView = new FieldView(this, gameManager, dbManager);
        // Sized from GameSettings.fieldWidth and fieldHeight, read after setFieldSize(fieldSize)
        // has run.
        LinearLayout.LayoutParams lpFieldView = new LinearLayout.LayoutParams(GameSettings.fieldWidth, GameSettings.fieldHeight);
        // A right margin of 5% of the field width separates the field from the right column.
        lpFieldView.setMargins(0, 0, (int) (GameSettings.fieldWidth * 0.05), 0);
        fieldView.setLayoutParams(lpFieldView);
        llMiddleLeft.addView(fieldView);


        //Pause
        MyButton butPause = new MyButton(this);
        // Weight 0 keeps these fixed pixel sizes instead of sharing spare space.
        LinearLayout.LayoutParams lpButtonPause = new LinearLayout.LayoutParams(predictorHeight, topElementsHeightPadding, 0);
        lpButtonPause.setMargins(0, 0, 0, elementsMargin);
        butPause.setPadding(0,0,0,0);
        butPause.setLayoutParams(lpButtonPause);
        // Text is 60% of the button height, e.g. 104 gives 62.4 px.
        butPause.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (topElementsHeightPadding * 0.6));
        butPause.setBackgroundColor(getResources().getColor(R.color.buttonBackgroundGreen));
        butPause.setTextColor(Color.WHITE);
        butPause.setText(R.string.pause);
        butPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops only the fall timer; the arrow-button timers are left as they are.
                stopTimer();
                pause = true;

                showPauseMenu();
            }
        });
        llMiddleRight.addView(butPause);


        //ScoreView
        scoreView = new ScoreView(this, gameManager, dbManager);
        // Takes the 12% band computed above.
        LinearLayout.LayoutParams lpScoreView = new LinearLayout.LayoutParams(predictorHeight, bottomElementsHeightPadding, 0);
        lpScoreView.setMargins(0, 0, 0, elementsMargin);
        scoreView.setLayoutParams(lpScoreView);
        llMiddleRight.addView(scoreView);

        //PredictorView
        predictorView = new PredictorView(this, gameManager);
        // Both sides are predictorHeight, so the predictor is square.
        LinearLayout.LayoutParams lpPredictorView = new LinearLayout.LayoutParams(predictorHeight, GameSettings.predictorHeight, 0);
        lpPredictorView.setMargins(0, 0, 0, elementsMargin);
        predictorView.setLayoutParams(lpPredictorView);
        llMiddleRight.addView(predictorView);

        //WordsView
        wordsView = new WordsView(this,gameManager, dbManager);
        wordsView.setBackgroundColor(getResources().getColor(R.color.wordsViewBgColor));
        // Gets the leftover height computed in bottomElementsHeightSize.
        LinearLayout.LayoutParams lpWordsView = new LinearLayout.LayoutParams(predictorHeight, bottomElementsHeightSize, 0);
        wordsView.setLayoutParams(lpWordsView);
        llMiddleRight.addView(wordsView);

        //Bottom
        MyButton butLeft = new MyButton(this);
        butLeft.setBackground(getResources().getDrawable(R.drawable.arrow_left));
        butLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Called on every touch event, moves included. MyButton.performClick still runs
                // the click handling in super but returns false, and the result is not used here.
                v.performClick();

                // Created lazily on any touch event. On ACTION_UP or ACTION_CANCEL the cancelled
                // timer is dropped so that the next press gets a fresh one.
                if (timerLeftMotion == null) timerLeftMotion = new Timer();

                // A press starts repeating moveLeft at once and then every 100 ms until release;
                // holding 350 ms gives moves at 0, 100, 200 and 300 ms.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    timerLeftMotion.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The TimerTask runs on the Timer's own thread, so the move is posted
                            // to the UI thread, where views must be changed.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    fieldView.moveLeft();
                                }
                            });
                        }
                    }, 0, 100);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A cancelled Timer throws IllegalStateException on schedule, so it is dropped
                    // and recreated on the next touch.
                    timerLeftMotion.cancel();
                    timerLeftMotion = null;
                }
                // Returning true consumes ACTION_DOWN, so this listener also receives the matching
                // UP or CANCEL that stops the repeat.
                return true;
            }
        });
        // Square button 10% of the screen height with a 2.5% right margin; a screen 1800 px tall
        // gives 180 px and 45 px.
        LinearLayout.LayoutParams lpButLeft = new LinearLayout.LayoutParams(
                (int) (0.1 * getResources().getDisplayMetrics().heightPixels),
                (int) (0.1 * getResources().getDisplayMetrics().heightPixels),
                0);
        lpButLeft.setMargins(0, 0, (int) (0.025 * getResources().getDisplayMetrics().heightPixels), 0);
        butLeft.setLayoutParams(lpButLeft);

        MyButton butDown = new MyButton(this);
        butDown.setBackground(getResources().getDrawable(R.drawable.arrow_down));
        butDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                v.performClick();

                // Same lazy Timer scheme as the left button.
                if (timerDownMotion == null) timerDownMotion = new Timer();

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    timerDownMotion.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Unlike the left and right moves, each repeated drop also
                                    // invalidates here, so the field redraws after every step.
                                    fieldView.dropDown();
                                    fieldView.invalidate();
                                }
                            });
                        }
                    }, 0, 100);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    timerDownMotion.cancel();
                    timerDownMotion = null;
                }

                return true;
            }
        });
        LinearLayout.LayoutParams lpButDown = new LinearLayout.LayoutParams(
                (int) (0.1 * getResources().getDisplayMetrics().heightPixels),
                (int) (0.1 * getResources().getDisplayMetrics().heightPixels),
                0);
        lpButDown.setMargins(0, 0, (int) (0.025 * getResources().getDisplayMetrics().heightPixels),0);
        butDown.setLayoutParams(lpButDown);

        MyButton butRight = new MyButton(this);
        butRight.setBackground(getResources().getDrawable(R.drawable.arrow_right));
        butRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();

                if (timerRightMotion == null) timerRightMotion = new Timer();

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    timerRightMotion.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    fieldView.moveRight();
                                }
                            });
                        }
                    }, 0, 100);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    timerRightMotion.cancel();
                    timerRightMotion = null;
                }

                return true;
            }
        });
        LinearLayout.LayoutParams lpButRight = new LinearLayout.LayoutParams(
                (int) (0.1 * getResources().getDisplayMetrics().heightPixels),
                (int) (0.1 * getResources().getDisplayMetrics().heightPixels),
                0);
        lpButRight.setMargins(0, 0, (int) (0.025 * getResources().getDisplayMetrics().heightPixels),0);
        butRight.setLayoutParams(lpButRight);

        // A plain Button with a click listener: one doAction per tap and no repeat while held.
        Button butRotate = new Button(this);
        butRotate.setBackground(getResources().getDrawable(R.drawable.rotate));
        butRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fieldView.doAction();
            }
        });
        LinearLayout.LayoutParams lpButRotate = new LinearLayout.LayoutParams(
                (int) (0.1 * getResources().getDisplayMetrics().heightPixels),
                (int) (0.1 * getResources().getDisplayMetrics().heightPixels),
                0);
        butRotate.setLayoutParams(lpButRotate);
        // Here the 2.5% gap is padding inside the button, set after the layout params, not a
        // margin.
        butRotate.setPadding(0,0,(int) (0.025 * getResources().getDisplayMetrics().heightPixels), 0);

        // The order of these calls sets the bottom row from start to end: left, down, right,
        // rotate.
        llBottom.addView(butLeft);
        llBottom.addView(butDown);
        llBottom.addView(butRight);
        llBottom.addView(butRotate);



        // Called last, once fieldView, scoreView, predictorView and wordsView are all assigned.
        gameManager.setActivity(this);

    }




    @Override
    protected void onPause() {
        super.onPause();

        // Field state is saved before the fall timer stops and the music pauses. This also runs
        // when the tutorial or settings open on top.
        fieldView.saveStatus();

        stopTimer();

        mediaPlayer.pause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // pause stays true while the pause menu or the game-over dialog is open, so coming back to
        // the foreground does not start the fall behind the dialog.
        if (!pause) startGame();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Statistics are sent with dbManager every time the screen leaves view, not only at game
        // end.
        statistics.sendStatistics(dbManager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases both audio objects and closes the database opened in create.
        mediaPlayer.release();
        soundPool.release();
        db.close();
    }



    /**
     * Builds the pause menu in code: a title and five full-width buttons stacked vertically. Every
     * button except end game closes the menu; end game opens a confirmation on top and leaves this
     * menu open.
     */
    private void showPauseMenu() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        // Not cancelable, so back presses and outside taps cannot close it; only its buttons can.
        alertBuilder.setCancelable(false);
        final AlertDialog alert = alertBuilder.create();

        LinearLayout linear = new LinearLayout(context);
        linear.setOrientation(LinearLayout.VERTICAL);

        int buttonMargin = (int) (getResources().getDimension(R.dimen.pause_button_margin));

        TextView tvAlertTitle = new TextView(context);
        tvAlertTitle.setHeight((int) getResources().getDimension(R.dimen.pause_tittle_size));
        tvAlertTitle.setMinimumHeight((int) getResources().getDimension(R.dimen.pause_tittle_size));
        tvAlertTitle.setGravity(Gravity.CENTER);
        tvAlertTitle.setBackgroundColor(getResources().getColor(R.color.tittleBackground));
        tvAlertTitle.setTextColor(getResources().getColor(R.color.tittleText));
        tvAlertTitle.setAllCaps(true);
        tvAlertTitle.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        tvAlertTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pause_tittle_text_size));
        tvAlertTitle.setText(R.string.pause);
        tvAlertTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        MyButton butResume = new MyButton(context);
        butResume.setHeight((int) getResources().getDimension(R.dimen.pause_button_size));
        butResume.setMinimumHeight((int) getResources().getDimension(R.dimen.pause_button_size));
        butResume.setPadding(0, 0, 0, 0);
        butResume.setBackgroundColor(getResources().getColor(R.color.buttonBackground));
        butResume.setTextColor(getResources().getColor(R.color.buttonText));
        butResume.setText(R.string.resume);
        butResume.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pause_button_text_size));
        LinearLayout.LayoutParams lpButResume = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpButResume.setMargins(buttonMargin, buttonMargin, buttonMargin, 0);
        butResume.setLayoutParams(lpButResume);
        butResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume restarts the fall timer directly, because no activity switch happens here
                // to trigger onResume.
                startTimer();
                // The music may have been paused in onPause while the menu was open.
                if (preferences.getBoolean("music", true)) {
                    mediaPlayer.start();
                }
                alert.cancel();
                pause = false;

            }
        });

        MyButton butTutorial = new MyButton(context);
        butTutorial.setHeight((int) getResources().getDimension(R.dimen.pause_button_size));
        butTutorial.setMinimumHeight((int) getResources().getDimension(R.dimen.pause_button_size));
        butTutorial.setPadding(0, 0, 0, 0);
        butTutorial.setBackgroundColor(getResources().getColor(R.color.buttonBackground));
        butTutorial.setTextColor(getResources().getColor(R.color.buttonText));
        butTutorial.setText(R.string.tutorial);
        butTutorial.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pause_button_text_size));
        LinearLayout.LayoutParams lpButTutorial = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpButTutorial.setMargins(buttonMargin, buttonMargin, buttonMargin, 0);
        butTutorial.setLayoutParams(lpButTutorial);
        butTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tutorial opens on top and this screen pauses. Since pause is then cleared,
                // onResume calls startGame when the screen returns.
                Intent intent = new Intent(ModeActivity.this, TutorialActivity.class);
                startActivityForResult(intent, 0);

                alert.cancel();
                pause = false;
            }
        });

        MyButton butSettings = new MyButton(context);
        butSettings.setBackgroundColor(getResources().getColor(R.color.buttonBackground));
        butSettings.setHeight((int) getResources().getDimension(R.dimen.pause_button_size));
        butSettings.setMinimumHeight((int) getResources().getDimension(R.dimen.pause_button_size));
        butSettings.setPadding(0, 0, 0, 0);
        butSettings.setTextColor(getResources().getColor(R.color.buttonText));
        butSettings.setText(R.string.settings);
        butSettings.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pause_button_text_size));
        LinearLayout.LayoutParams lpButSettings = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpButSettings.setMargins(buttonMargin, buttonMargin, buttonMargin, 0);
        butSettings.setLayoutParams(lpButSettings);
        butSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same return path as the tutorial, so startGame reads the "music" setting again
                // after the settings screen closes.
                Intent intent = new Intent(ModeActivity.this, SettingsActivity.class);
                startActivityForResult(intent, 0);

                alert.cancel();
                pause = false;
            }
        });

        MyButton butEndGame = new MyButton(context);
        butEndGame.setBackgroundColor(getResources().getColor(R.color.buttonBackground));
        butEndGame.setHeight((int) getResources().getDimension(R.dimen.pause_button_size));
        butEndGame.setMinimumHeight((int) getResources().getDimension(R.dimen.pause_button_size));
        butEndGame.setPadding(0, 0, 0, 0);
        butEndGame.setTextColor(getResources().getColor(R.color.buttonText));
        butEndGame.setText(R.string.end_game);
        butEndGame.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pause_button_text_size));
        LinearLayout.LayoutParams lpButEndGame = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpButEndGame.setMargins(buttonMargin, buttonMargin, buttonMargin, 0);
        butEndGame.setLayoutParams(lpButEndGame);
        butEndGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the pause menu along so the Yes button can close both dialogs.
                gameEnding(alert);
            }
        });

        MyButton butMainMenu = new MyButton(context);
        butMainMenu.setBackgroundColor(getResources().getColor(R.color.buttonBackground));
        butMainMenu.setHeight((int) getResources().getDimension(R.dimen.pause_button_size));
        butMainMenu.setMinimumHeight((int) getResources().getDimension(R.dimen.pause_button_size));
        butMainMenu.setPadding(0, 0, 0, 0);
        butMainMenu.setTextColor(getResources().getColor(R.color.buttonText));
        butMainMenu.setText(R.string.main_menu);
        butMainMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pause_button_text_size));
        LinearLayout.LayoutParams lpButMainMenu = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpButMainMenu.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
        butMainMenu.setLayoutParams(lpButMainMenu);
        butMainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears pause, then finishes the activity; onPause, onStop and onDestroy follow.
                pause = false;
                closeModeActivity();
            }
        });

        linear.addView(tvAlertTitle);
        linear.addView(butResume);
        linear.addView(butTutorial);
        linear.addView(butSettings);
        linear.addView(butEndGame);
        linear.addView(butMainMenu);

        alert.setView(linear);

        alert.show();

    }


    /**
     * Calls fieldView.start, redraws the field, starts the fall timer and plays the music if it is
     * enabled.
     */
    public void startGame() {
        // Play again after ending the game from the pause menu: the game runs, so it is no longer
        // paused, and onResume restarts it after the app comes back.
        pause = false;
        fieldView.start();
        fieldView.invalidate();

        startTimer();

        // A missing "music" key counts as on.
        if (preferences.getBoolean("music", true)) {
            int musicBg = GameSettings.MUSIC_BG_ARRAY[preferences.getInt("music_bg", GameSettings.DEF_MUSIC_BG)];
            mediaPlayer.start();
        }
    }

    /**
     * Creates a new Timer on every call. The first moveDown comes after speed ms and then repeats
     * every speed ms; speed 500 gives steps at 0.5 s, 1 s, 1.5 s. The pause button and onPause
     * stop it through stopTimer.
     */
    public void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        fieldView.moveDown();
                        fieldView.invalidate();
                    }
                });
            }
        }, speed, speed);
    }

    /**
     * Does nothing when no timer exists; afterwards timer stays null until startTimer runs.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Stops the held down-button repeat from outside its listener. Nulling the field makes the
     * next press create a new Timer.
     */
    public void stopTimerDownMotion() {
        if (timerDownMotion != null) {
            timerDownMotion.cancel();
            timerDownMotion = null;
        }
    }


    /**
     * Builds the confirmation shown over the pause menu: a title, a message and a No/Yes row
     * aligned to the end edge. It keeps the builder's default cancelable setting, so back closes
     * it just like No.
     */
    private void gameEnding(final AlertDialog aPauseMenu) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        final AlertDialog alert = alertBuilder.create();

        LinearLayout linear = new LinearLayout(context);
        linear.setOrientation(LinearLayout.VERTICAL);

        TextView tvAlertTitle = new TextView(context);

        tvAlertTitle.setHeight((int) getResources().getDimension(R.dimen.pause_tittle_size));
        tvAlertTitle.setMinimumHeight((int) getResources().getDimension(R.dimen.pause_tittle_size));
        tvAlertTitle.setGravity(Gravity.CENTER);
        tvAlertTitle.setBackgroundColor(getResources().getColor(R.color.tittleBackground));
        tvAlertTitle.setTextColor(getResources().getColor(R.color.tittleText));
        tvAlertTitle.setAllCaps(true);
        tvAlertTitle.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        tvAlertTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pause_tittle_text_size));
        tvAlertTitle.setText(R.string.game_ending_q);
        tvAlertTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int textViewPadding = (int) getResources().getDimension(R.dimen.ending_message_padding);
        TextView textViewMessage = new TextView(context);
        textViewMessage.setGravity(Gravity.CENTER);
        textViewMessage.setBackgroundColor(getResources().getColor(R.color.messageBackground));
        textViewMessage.setTextColor(getResources().getColor(R.color.messageText));
        textViewMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ending_message_text_size));
        textViewMessage.setText(R.string.game_ending_message);
        tvAlertTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textViewMessage.setPadding(textViewPadding, textViewPadding, textViewPadding, textViewPadding);

        LinearLayout llButtons = new LinearLayout(context);
        llButtons.setOrientation(LinearLayout.HORIZONTAL);
        llButtons.setGravity(Gravity.END);

        int buttonMargin = (int) (getResources().getDimension(R.dimen.ending_button_margin));

        MyButton butNo = new MyButton(context);
        butNo.setBackgroundColor(getResources().getColor(R.color.negativeButtonBackground));
        butNo.setHeight((int) getResources().getDimension(R.dimen.ending_button_height));
        butNo.setMinimumHeight((int) getResources().getDimension(R.dimen.ending_button_height));
        butNo.setWidth((int) getResources().getDimension(R.dimen.ending_button_width));
        butNo.setMinimumWidth((int) getResources().getDimension(R.dimen.ending_button_width));
        butNo.setPadding(0, 0, 0, 0);
        butNo.setTextColor(getResources().getColor(R.color.buttonText));
        butNo.setText(R.string.no);
        butNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ending_button_text_size));
        LinearLayout.LayoutParams lpButNo = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpButNo.setMargins(buttonMargin, buttonMargin, 0, buttonMargin);
        butNo.setLayoutParams(lpButNo);
        butNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this dialog; the pause menu underneath stays and the game stays
                // stopped.
                alert.cancel();
            }
        });

        MyButton butYes = new MyButton(context);
        butYes.setBackgroundColor(getResources().getColor(R.color.positiveButtonBackground));
        butYes.setHeight((int) getResources().getDimension(R.dimen.ending_button_height));
        butYes.setMinimumHeight((int) getResources().getDimension(R.dimen.ending_button_height));
        butYes.setWidth((int) getResources().getDimension(R.dimen.ending_button_width));
        butYes.setMinimumWidth((int) getResources().getDimension(R.dimen.ending_button_width));
        butYes.setPadding(0, 0, 0, 0);
        butYes.setTextColor(getResources().getColor(R.color.buttonText));
        butYes.setText(R.string.yes);
        butYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ending_button_text_size));
        LinearLayout.LayoutParams lpButYes = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpButYes.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
        butYes.setLayoutParams(lpButYes);
        butYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the game, records the score and the end, and closes both dialogs; pause is
                // left set.
                fieldView.gameEnding();
                // The total score is read from dbManager only after fieldView.gameEnding has run,
                // then posted with the mode, and then the end is recorded with speed.
                statistics.postScore(ModeActivity.this, dbManager.readTotalScore(), mode);
                statistics.gameEnd(ModeActivity.this, speed, mode);
                alert.cancel();
                aPauseMenu.cancel();
            }
        });

        llButtons.addView(butNo);
        llButtons.addView(butYes);

        linear.addView(tvAlertTitle);
        linear.addView(textViewMessage);
        linear.addView(llButtons);

        alert.setView(linear);

        alert.show();
    }
    /**
     * Public, so code that holds this activity can end the screen.
     */
    public void closeModeActivity(){
        finish();
    }




    /**
     * Button whose performClick runs the normal click handling in super and then returns false,
     * whatever super returned.
     */
    public static class MyButton extends AppCompatButton {
        public MyButton(Context context) {
            super(context);
        }

        @Override
        public boolean performClick() {
            super.performClick();
            return false;
        }
    }
}

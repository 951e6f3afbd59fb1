package ru.melteno.wordblocks.data;

import android.provider.BaseColumns;

/**
 * Table and column names shared by DBHelper, which builds the schema, and DBManager, which builds
 * the queries. Renaming a constant renames the SQL column. Tables that already exist would then
 * need a step in DBHelper.onUpgrade, or reads by the new name would not find the column.
 */
public class DBContract {
    /**
     * One row per game mode. The table DBHelper creates has no _id column even though this class
     * implements BaseColumns; rows are keyed by MODE, which is the integer primary key. The
     * TOTAL_* columns accumulate across all games, while the GAME_* columns hold values for a
     * single game. Every column after SPEED in this list is added by the version 2 step, not by
     * the initial create statement.
     */
    public static final class GameDB implements BaseColumns {
        /** Таблица для отслеживания изменения состояний игр */
        public static final String TABLE_NAME = "game_status";

        /** Режим, идентификатор режима используется в качестве первичного ключа */
        public final static String MODE = "mode";
        /** Идет ли игра в указанном режиме */
        public final static String STARTED = "started";
        /** Текущая игра: количество очков */
        public final static String CURRENT_SCORE = "current_score";
        /** Всего набрано очков за все время игры */
        public final static String TOTAL_SCORE = "total_score";
        /** Всего произведено игр */
        public final static String TOTAL_GAMES_COUNTER = "total_games_counter";
        /** Поле заполнения */
        public final static String FIELD = "field";
        /** Текущая фигура */
        public final static String CURRENT_FIGURE = "current_figure";
        /** Следующая фигура */
        public final static String NEXT_FIGURE = "next_figure";
        /** Текущая скорость игры */
        public final static String SPEED = "speed";
        /** Скрытая ячейка */
        public final static String HIDDEN_CELL = "hidden_cell";
        /** Сколько всего слов составлено */
        public final static String TOTAL_WORDS_COUNTER = "total_words_counter";
        /** Сколько всего трехбуквенных слов составлено */
        public final static String TOTAL_3LETTERS_COUNTER = "total_3letters_counter";
        /** Сколько всего четырехбуквенных слов составлено */
        public final static String TOTAL_4LETTERS_COUNTER = "total_4letters_counter";
        /** Сколько всего пятибуквенных слов составлено */
        public final static String TOTAL_5LETTERS_COUNTER = "total_5letters_counter";
        /** Сколько всего шестибуквенных слов составлено */
        public final static String TOTAL_6LETTERS_COUNTER = "total_6letters_counter";
        /** Сколько всего семибуквенных слов составлено */
        public final static String TOTAL_7LETTERS_COUNTER = "total_7letters_counter";
        /** Сколько всего восьмибуквенных слов составлено */
        public final static String TOTAL_8LETTERS_COUNTER = "total_8letters_counter";
        /** Сколько всего девятибуквенных слов составлено */
        public final static String TOTAL_9LETTERS_COUNTER = "total_9letters_counter";
        /** Сколько всего десятибуквенных слов составлено */
        public final static String TOTAL_10LETTERS_COUNTER = "total_10letters_counter";
        /** Какой счет в игре */
        public final static String GAME_SCORE = "game_score";
        /** Составлено слов за игру */
        public final static String GAME_WORDS_COUNTER = "game_words_counter";
        /** Составлено слов из 3 букв за игру */
        public final static String GAME_3LETTERS_COUNTER = "game_3letters_counter";
        /** Составлено слов из 4 букв за игру */
        public final static String GAME_4LETTERS_COUNTER = "game_4letters_counter";
        /** Составлено слов из 5 букв за игру */
        public final static String GAME_5LETTERS_COUNTER = "game_5letters_counter";
        /** Составлено слов из 6 букв за игру */
        public final static String GAME_6LETTERS_COUNTER = "game_6letters_counter";
        /** Составлено слов из 7 букв за игру */
        public final static String GAME_7LETTERS_COUNTER = "game_7letters_counter";
        /** Составлено слов из 8 букв за игру */
        public final static String GAME_8LETTERS_COUNTER = "game_8letters_counter";
        /** Составлено слов из 9 букв за игру */
        public final static String GAME_9LETTERS_COUNTER = "game_9letters_counter";
        /** Составлено слов из 10 букв за игру */
        public final static String GAME_10LETTERS_COUNTER = "game_10letters_counter";
        /** Поле для записи набранных слов */
        public final static String WORDS = "words";
    }
}

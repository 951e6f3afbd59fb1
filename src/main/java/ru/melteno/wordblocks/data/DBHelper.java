/*
 * Creates and migrates the SQLite database "game_database", which holds one game_status row per
 * game mode. onCreate builds the original table, seeds rows for modes 0 and 1, then calls
 * onUpgrade from version 0, so a fresh install goes through the same migration steps as an
 * upgraded one. onUpgrade walks each version from 1 to newVersion and applies only the steps newer
 * than oldVersion; the step for version 2 adds the total and per-game counter columns. The db
 * field is set by whichever callback runs first and is used by the migration statements.
 */
package ru.melteno.wordblocks.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "game_database";

    /**
     * Raising this makes the framework call onUpgrade with the stored version; each new version
     * needs its own branch inside the loop there, which onCreate will also run.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Set in onCreate, or in onUpgrade when that is called on its own for an existing database.
     */
    private SQLiteDatabase db;

    /** Конструктор */
    public DBHelper(Context context) {
        // A null cursor factory leaves cursor creation to the default.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /** Вызывается при первом создании БД */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // сохранили базу в переменной
        this.db = db;

        // SQL для создания таблицы
        db.execSQL(
                "create table " + DBContract.GameDB.TABLE_NAME + " ("
                        + DBContract.GameDB.MODE          + " integer primary key, "
                        + DBContract.GameDB.STARTED       + " boolean not null, "
                        + DBContract.GameDB.CURRENT_SCORE + " integer not null, "
                        + DBContract.GameDB.TOTAL_SCORE   + " integer not null, "
                        + DBContract.GameDB.FIELD         + " text not null, "
                        + DBContract.GameDB.CURRENT_FIGURE+ " text not null, "
                        + DBContract.GameDB.NEXT_FIGURE   + " text not null, "
                        + DBContract.GameDB.HIDDEN_CELL   + " text not null, "
                        + DBContract.GameDB.WORDS         + " text, "
                        + DBContract.GameDB.SPEED         + " integer not null "
                        +")"
        );

        // Boxed so the score columns go through ContentValues.put(String, Integer).
        Integer zero = 0;
        // Seeds rows for modes 0 and 1. DBManager looks rows up by MODE and reads the first
        // result, so it depends on a row existing for its mode; MODE is the primary key, so each
        // mode has at most one row.
        for(int mode_index=0; mode_index < 2; mode_index++) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DBContract.GameDB.MODE, mode_index);
            // SQLite has no boolean type, so false is stored as 0, and DBManager.readStarted
            // treats only 1 as started.
            contentValues.put(DBContract.GameDB.STARTED, false);
            contentValues.put(DBContract.GameDB.CURRENT_SCORE, zero);
            contentValues.put(DBContract.GameDB.TOTAL_SCORE, zero);
            // Empty strings rather than null, because these text columns are declared not null.
            contentValues.put(DBContract.GameDB.FIELD, "");
            contentValues.put(DBContract.GameDB.CURRENT_FIGURE, "");
            contentValues.put(DBContract.GameDB.NEXT_FIGURE, "");
            contentValues.put(DBContract.GameDB.HIDDEN_CELL, "");
            contentValues.put(DBContract.GameDB.WORDS, "");
            // New games begin at speed 1.
            contentValues.put(DBContract.GameDB.SPEED, 1);

            // Runs inside the transaction the framework opens for onCreate, together with the
            // table creation and the migration call.
            db.insert(DBContract.GameDB.TABLE_NAME, null, contentValues);
        }

        // после создания БД доведем ее до актуального состояния
        onUpgrade(db, 0, DATABASE_VERSION);
    }

    /** Вызывается при обновлении версии БД */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // переменная для базы
        if(this.db == null) {
            // When the framework calls onUpgrade for an existing database, onCreate has not run on
            // this instance, so the field is taken from the argument here.
            this.db = db;
        }

        // в цикле постепенно доводим БД до актуального состояния
        for(int version=1; version<=newVersion; version++) {
            // Steps run only for versions above oldVersion: upgrading from 1 to 2 skips version 1
            // and applies version 2, and the call from onCreate with oldVersion 0 also reaches
            // version 2, since version 1 has no branch.
            if((oldVersion < version)) {
                if(version == 2) {
                    // SQLite needs a non-null default to add a NOT NULL column, so every existing
                    // row receives 0; each column is added in its own statement because execSQL
                    // runs a single statement.
                    this.db.execSQL("alter table " + DBContract.GameDB.TABLE_NAME
                            + " add column " + DBContract.GameDB.TOTAL_GAMES_COUNTER
                            + " integer not null default 0; ");
                    this.db.execSQL("alter table " + DBContract.GameDB.TABLE_NAME
                            + " add column " + DBContract.GameDB.TOTAL_WORDS_COUNTER
                            + " integer not null default 0; ");
                    this.db.execSQL("alter table " + DBContract.GameDB.TABLE_NAME
                            + " add column " + DBContract.GameDB.TOTAL_3LETTERS_COUNTER
                            + " integer not null default 0; ");
                    this.db.execSQL("alter table " + DBContract.GameDB.TABLE_NAME
                            + " add column " + DBContract.GameDB.TOTAL_4LETTERS_COUNTER
                            + " integer not null default 0; ");
                    this.db.execSQL("alter table " + DBContract.GameDB.TABLE_NAME
                            + " add column " + DBContract.GameDB.TOTAL_5LETTERS_COUNTER
                            + " integer not null default 0; ");
                    this.db.execSQL("alter table " + DBContract.GameDB.TABLE_NAME
                            + " add column " + DBContract.GameDB.TOTAL_6LETTERS_COUNTER
                            + " integer not null default 0; ");
                    this.db.execSQL("alter table " + DBContract.GameDB.TABLE_NAME
                            + " add column " + DBContract.GameDB.TOTAL_7LETTERS_COUNTER
                            + " integer not null default 0; ");
                    this.db.execSQL("alter table " + DBContract.GameDB.TABLE_NAME
                            + " add column " + DBContract.GameDB.TOTAL_8LETTERS_COUNTER
                            + " integer not null default 0; ");
                    this.db.execSQL("alter table " + DBContract.GameDB.TABLE_NAME
                            + " add column " + DBContract.GameDB.TOTAL_9LETTERS_COUNTER
                            + " integer not null default 0; ");
                    this.db.execSQL("alter table " + DBContract.GameDB.TABLE_NAME
                            + " add column " + DBContract.GameDB.TOTAL_10LETTERS_COUNTER
                            + " integer not null default 0; ");
                    // The game_ columns below track a single game, while the total_ columns above
                    // accumulate across all games for this mode, as DBContract describes them.
                    this.db.execSQL("alter table " + DBContract.GameDB.TABLE_NAME
                            + " add column " + DBContract.GameDB.GAME_SCORE
                            + " integer not null default 0; ");
                    this.db.execSQL("alter table " + DBContract.GameDB.TABLE_NAME
                            + " add column " + DBContract.GameDB.GAME_WORDS_COUNTER
                            + " integer not null default 0; ");
                    this.db.execSQL("alter table " + DBContract.GameDB.TABLE_NAME
                            + " add column " + DBContract.GameDB.GAME_3LETTERS_COUNTER
                            + " integer not null default 0; ");
                    this.db.execSQL("alter table " + DBContract.GameDB.TABLE_NAME
                            + " add column " + DBContract.GameDB.GAME_4LETTERS_COUNTER
                            + " integer not null default 0; ");
                    this.db.execSQL("alter table " + DBContract.GameDB.TABLE_NAME
                            + " add column " + DBContract.GameDB.GAME_5LETTERS_COUNTER
                            + " integer not null default 0; ");
                    this.db.execSQL("alter table " + DBContract.GameDB.TABLE_NAME
                            + " add column " + DBContract.GameDB.GAME_6LETTERS_COUNTER
                            + " integer not null default 0; ");
                    this.db.execSQL("alter table " + DBContract.GameDB.TABLE_NAME
                            + " add column " + DBContract.GameDB.GAME_7LETTERS_COUNTER
                            + " integer not null default 0; ");
                    this.db.execSQL("alter table " + DBContract.GameDB.TABLE_NAME
                            + " add column " + DBContract.GameDB.GAME_8LETTERS_COUNTER
                            + " integer not null default 0; ");
                    this.db.execSQL("alter table " + DBContract.GameDB.TABLE_NAME
                            + " add column " + DBContract.GameDB.GAME_9LETTERS_COUNTER
                            + " integer not null default 0; ");
                    this.db.execSQL("alter table " + DBContract.GameDB.TABLE_NAME
                            + " add column " + DBContract.GameDB.GAME_10LETTERS_COUNTER
                            + " integer not null default 0; ");
                }
            }
        }
    }
}

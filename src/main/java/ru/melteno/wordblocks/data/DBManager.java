package ru.melteno.wordblocks.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Класс отвечает за обменом данными с БД
 */
public class DBManager {
    /**
     * Every method shares this handle; nothing in this class closes it.
     */
    private SQLiteDatabase db;
    /**
     * Every query and update is filtered by this mode, so one instance reads and writes a single
     * row.
     */
    private int mode;
    public DBManager(SQLiteDatabase database, int game_mode) {
        db = database;
        mode = game_mode;
    }

    // запись значений в БД
    public void writeStarted(boolean started){
        ContentValues contentValues= new ContentValues();
        contentValues.put(DBContract.GameDB.STARTED, started);
        // If no row matches the mode, update changes nothing and no error is raised.
        db.update(DBContract.GameDB.TABLE_NAME,
                contentValues,
                DBContract.GameDB.MODE + " = ?",
                new String[] { String.valueOf(mode) });
    }

    /**
     * Adds score to both the current and the total score. For example, current 10, total 250 and
     * score 5 give 15 and 260. This is two reads followed by one update, not an atomic increment.
     * The values are put as strings, and the integer column affinity stores them as numbers.
     */
    public void writeScore(int score){
        int currentScore = readCurrentScore()+score;
        int totalScore = readTotalScore()+score;
        ContentValues contentValues= new ContentValues();
        contentValues.put(DBContract.GameDB.CURRENT_SCORE, String.valueOf(currentScore));
        contentValues.put(DBContract.GameDB.TOTAL_SCORE, String.valueOf(totalScore));
        db.update(DBContract.GameDB.TABLE_NAME,
                contentValues,
                DBContract.GameDB.MODE + " = ?",
                new String[] { String.valueOf(mode) });
    }

    /**
     * Resets only the current score; the total score is kept.
     */
    public void clearCurrentScore() {
        ContentValues contentValues= new ContentValues();
        contentValues.put(DBContract.GameDB.CURRENT_SCORE, String.valueOf(0));
        db.update(DBContract.GameDB.TABLE_NAME,
                contentValues,
                DBContract.GameDB.MODE + " = ?",
                new String[] { String.valueOf(mode) });
    }

    public void writeField(String field){
        ContentValues contentValues= new ContentValues();
        contentValues.put(DBContract.GameDB.FIELD, field);
        db.update(DBContract.GameDB.TABLE_NAME,
                contentValues,
                DBContract.GameDB.MODE + " = ?",
                new String[] { String.valueOf(mode) });
    }

    public void writeCurrentFigure(String figure){
        ContentValues contentValues= new ContentValues();
        contentValues.put(DBContract.GameDB.CURRENT_FIGURE, figure);
        db.update(DBContract.GameDB.TABLE_NAME,
                contentValues,
                DBContract.GameDB.MODE + " = ?",
                new String[] { String.valueOf(mode) });
    }

    public void writeNextFigure(String figure){
        ContentValues contentValues= new ContentValues();
        contentValues.put(DBContract.GameDB.NEXT_FIGURE, figure);
        db.update(DBContract.GameDB.TABLE_NAME,
                contentValues,
                DBContract.GameDB.MODE + " = ?",
                new String[] { String.valueOf(mode) });
    }

    public void writeHiddenCell(String hidden_cell){
        ContentValues contentValues= new ContentValues();
        contentValues.put(DBContract.GameDB.HIDDEN_CELL, hidden_cell);
        db.update(DBContract.GameDB.TABLE_NAME,
                contentValues,
                DBContract.GameDB.MODE + " = ?",
                new String[] { String.valueOf(mode) });
    }

    public void writeWords(String words){
        ContentValues contentValues= new ContentValues();
        contentValues.put(DBContract.GameDB.WORDS, words);
        db.update(DBContract.GameDB.TABLE_NAME,
                contentValues,
                DBContract.GameDB.MODE + " = ?",
                new String[] { String.valueOf(mode) });
    }

    public void writeSpeed(int speed){
        ContentValues contentValues= new ContentValues();
        contentValues.put(DBContract.GameDB.SPEED, speed);
        db.update(DBContract.GameDB.TABLE_NAME,
                contentValues,
                DBContract.GameDB.MODE + " = ?",
                new String[] { String.valueOf(mode) });
    }

    /**
     * Read, add one and write back, in the same way as writeScore.
     */
    public void incTotalGamesCounter() {
        int totalGamesCounter = readTotalGamesCounter() + 1;
        ContentValues contentValues= new ContentValues();
        contentValues.put(DBContract.GameDB.TOTAL_GAMES_COUNTER, totalGamesCounter);
        db.update(DBContract.GameDB.TABLE_NAME,
                contentValues,
                DBContract.GameDB.MODE + " = ?",
                new String[] { String.valueOf(mode) });
    }

    /**
     * Always increments the overall word counter. The per-length column is incremented only for
     * lengths 3 to 10. For other lengths readWordsCounter returns -1, so totalCounter is 0 and
     * only the overall counter changes.
     */
    public void incWordsCounter(int letters_number) {
        int totalWordsCounter = readWordsCounter() + 1;
        int totalCounter = readWordsCounter(letters_number) + 1;
        String columnName;
        switch (letters_number) {
            case 3:
                columnName = DBContract.GameDB.TOTAL_3LETTERS_COUNTER;
                break;
            case 4:
                columnName = DBContract.GameDB.TOTAL_4LETTERS_COUNTER;
                break;
            case 5:
                columnName = DBContract.GameDB.TOTAL_5LETTERS_COUNTER;
                break;
            case 6:
                columnName = DBContract.GameDB.TOTAL_6LETTERS_COUNTER;
                break;
            case 7:
                columnName = DBContract.GameDB.TOTAL_7LETTERS_COUNTER;
                break;
            case 8:
                columnName = DBContract.GameDB.TOTAL_8LETTERS_COUNTER;
                break;
            case 9:
                columnName = DBContract.GameDB.TOTAL_9LETTERS_COUNTER;
                break;
            case 10:
                columnName = DBContract.GameDB.TOTAL_10LETTERS_COUNTER;
                break;
            default:
                columnName = "";
                break;
        }

        ContentValues contentValues= new ContentValues();
        contentValues.put(DBContract.GameDB.TOTAL_WORDS_COUNTER, totalWordsCounter);
        // An empty column name or a counter value that is not positive leaves the per-length
        // column untouched.
        if (!columnName.equals("") && totalCounter > 0) {
            contentValues.put(columnName, totalCounter);
        }

        db.update(DBContract.GameDB.TABLE_NAME,
                contentValues,
                DBContract.GameDB.MODE + " = ?",
                new String[] { String.valueOf(mode) });
    }

    // чтение значений из БД
    public int readMode(){
        return mode;
    }

    /**
     * Precondition for every read below: a row for this mode must exist, and DBHelper seeds modes
     * 0 and 1. The mode is an int, so concatenating it into the SQL needs no quoting.
     */
    public boolean readStarted(){
        // запрос
        Cursor result = db.rawQuery("select * from `" + DBContract.GameDB.TABLE_NAME + "` where `" + DBContract.GameDB.MODE + "`=" + mode, null);
        // указываем первую строку с содержимым выборки
        result.moveToFirst();
        // получаем значение поля по его индексу в таблице
        int res = result.getInt(result.getColumnIndex(DBContract.GameDB.STARTED));
        // возвращаем результат, предварительно закрыв выборку
        result.close();
        // A boolean put through ContentValues is stored as 1 or 0, so only 1 counts as started.
        return(res == 1);
    }

    public int readCurrentScore(){
        // запрос
        Cursor result = db.rawQuery("select * from `" + DBContract.GameDB.TABLE_NAME + "` where `" + DBContract.GameDB.MODE + "`=" + mode, null);
        // указываем первую строку с содержимым выборки
        result.moveToFirst();
        // получаем значение поля по его индексу в таблице
        int res = result.getInt(result.getColumnIndex(DBContract.GameDB.CURRENT_SCORE));
        // возвращаем результат, предварительно закрыв выборку
        result.close();
        return(res);
    }

    public int readTotalScore(){
        // запрос
        Cursor result = db.rawQuery("select * from `" + DBContract.GameDB.TABLE_NAME + "` where `" + DBContract.GameDB.MODE + "`=" + mode, null);
        // указываем первую строку с содержимым выборки
        result.moveToFirst();
        // получаем значение поля по его индексу в таблице
        int res = result.getInt(result.getColumnIndex(DBContract.GameDB.TOTAL_SCORE));
        // возвращаем результат, предварительно закрыв выборку
        result.close();
        return(res);
    }

    public String readField(){
        // запрос
        Cursor result = db.rawQuery("select * from `" + DBContract.GameDB.TABLE_NAME + "` where `" + DBContract.GameDB.MODE + "`=" + mode, null);
        // указываем первую строку с содержимым выборки
        result.moveToFirst();
        // получаем значение поля по его индексу в таблице
        String res = result.getString(result.getColumnIndex(DBContract.GameDB.FIELD));
        // возвращаем результат, предварительно закрыв выборку
        result.close();
        return(res);
    }

    public String readCurrentFigure(){
        // запрос
        Cursor result = db.rawQuery("select * from `" + DBContract.GameDB.TABLE_NAME + "` where `" + DBContract.GameDB.MODE + "`=" + mode, null);
        // указываем первую строку с содержимым выборки
        result.moveToFirst();
        // получаем значение поля по его индексу в таблице
        String res = result.getString(result.getColumnIndex(DBContract.GameDB.CURRENT_FIGURE));
        // возвращаем результат, предварительно закрыв выборку
        result.close();
        return(res);
    }

    public String readNextFigure(){
        // запрос
        Cursor result = db.rawQuery("select * from `" + DBContract.GameDB.TABLE_NAME + "` where `" + DBContract.GameDB.MODE + "`=" + mode, null);
        // указываем первую строку с содержимым выборки
        result.moveToFirst();
        // получаем значение поля по его индексу в таблице
        String res = result.getString(result.getColumnIndex(DBContract.GameDB.NEXT_FIGURE));
        // возвращаем результат, предварительно закрыв выборку
        result.close();
        return(res);
    }

    public String readHiddenCell(){
        // запрос
        Cursor result = db.rawQuery("select * from `" + DBContract.GameDB.TABLE_NAME + "` where `" + DBContract.GameDB.MODE + "`=" + mode, null);
        // указываем первую строку с содержимым выборки
        result.moveToFirst();
        // получаем значение поля по его индексу в таблице
        String res = result.getString(result.getColumnIndex(DBContract.GameDB.HIDDEN_CELL));
        // возвращаем результат, предварительно закрыв выборку
        result.close();
        return(res);
    }

    public String readWords(){
        // запрос
        Cursor result = db.rawQuery("select * from `" + DBContract.GameDB.TABLE_NAME + "` where `" + DBContract.GameDB.MODE + "`=" + mode, null);
        // указываем первую строку с содержимым выборки
        result.moveToFirst();
        // получаем значение поля по его индексу в таблице
        String res = result.getString(result.getColumnIndex(DBContract.GameDB.WORDS));
        // возвращаем результат, предварительно закрыв выборку
        result.close();
        return(res);
    }

    public int readSpeed(){
        // запрос
        Cursor result = db.rawQuery("select * from `" + DBContract.GameDB.TABLE_NAME + "` where `" + DBContract.GameDB.MODE + "`=" + mode, null);
        // указываем первую строку с содержимым выборки
        result.moveToFirst();
        // получаем значение поля по его индексу в таблице
        int res = result.getInt(result.getColumnIndex(DBContract.GameDB.SPEED));
        // возвращаем результат, предварительно закрыв выборку
        result.close();
        return(res);
    }

    /**
     * This column comes from the version 2 step. onCreate runs that step too, so the column is
     * present at every install.
     */
    public int readTotalGamesCounter() {
        // запрос
        Cursor result = db.rawQuery("select * from `" + DBContract.GameDB.TABLE_NAME + "` where `" + DBContract.GameDB.MODE + "`=" + mode, null);
        // указываем первую строку с содержимым выборки
        result.moveToFirst();
        // получаем значение поля по его индексу в таблице
        int res = result.getInt(result.getColumnIndex(DBContract.GameDB.TOTAL_GAMES_COUNTER));
        // возвращаем результат, предварительно закрыв выборку
        result.close();
        return(res);
    }

    public int readWordsCounter() {
        // запрос
        Cursor result = db.rawQuery("select * from `" + DBContract.GameDB.TABLE_NAME + "` where `" + DBContract.GameDB.MODE + "`=" + mode, null);
        // указываем первую строку с содержимым выборки
        result.moveToFirst();
        // получаем значение поля по его индексу в таблице
        int res = result.getInt(result.getColumnIndex(DBContract.GameDB.TOTAL_WORDS_COUNTER));
        // возвращаем результат, предварительно закрыв выборку
        result.close();
        return(res);
    }

    /**
     * Returns -1 for lengths outside 3 to 10 instead of failing. The cursor is still opened and
     * closed in that case.
     */
    public int readWordsCounter(int letters_number) {
        // запрос
        Cursor result = db.rawQuery("select * from `" + DBContract.GameDB.TABLE_NAME + "` where `" + DBContract.GameDB.MODE + "`=" + mode, null);
        // указываем первую строку с содержимым выборки
        result.moveToFirst();
        String columnName;
        switch (letters_number) {
            case 3:
                columnName = DBContract.GameDB.TOTAL_3LETTERS_COUNTER;
                break;
            case 4:
                columnName = DBContract.GameDB.TOTAL_4LETTERS_COUNTER;
                break;
            case 5:
                columnName = DBContract.GameDB.TOTAL_5LETTERS_COUNTER;
                break;
            case 6:
                columnName = DBContract.GameDB.TOTAL_6LETTERS_COUNTER;
                break;
            case 7:
                columnName = DBContract.GameDB.TOTAL_7LETTERS_COUNTER;
                break;
            case 8:
                columnName = DBContract.GameDB.TOTAL_8LETTERS_COUNTER;
                break;
            case 9:
                columnName = DBContract.GameDB.TOTAL_9LETTERS_COUNTER;
                break;
            case 10:
                columnName = DBContract.GameDB.TOTAL_10LETTERS_COUNTER;
                break;
            default:
                columnName = "";
                break;
        }
        // получаем значение поля по его индексу в таблице
        int res = -1;
        // Without a known column, the lookup is skipped and -1 is kept.
        if (!columnName.equals("")) {
            res = result.getInt(result.getColumnIndex(columnName));
        }
        // возвращаем результат, предварительно закрыв выборку
        result.close();
        return(res);
    }
}

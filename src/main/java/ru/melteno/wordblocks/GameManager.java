/*
 * Forwards game events to the current ModeActivity and its four views. setActivity copies the
 * activity's field, score, predictor and words views into fields, and the other methods call
 * through to them or to the activity. setActivity must run first: before it every field is null
 * and any forwarding call throws NullPointerException. The views are copied once, so a view the
 * activity replaces later is picked up only by calling setActivity again.
 */
package ru.melteno.wordblocks;

import android.database.sqlite.SQLiteDatabase;

import ru.melteno.wordblocks.figures.Figure;
import ru.melteno.wordblocks.modes.ModeActivity;

public class GameManager {
    private ModeActivity activity;

    private FieldView fieldView;
    private ScoreView scoreView;
    private PredictorView predictorView;
    private WordsView wordsView;

    void setFigureToPredictor(Figure figure){
        predictorView.setFigure(figure);
    }
    void setWordToWordsView(String word) {
        wordsView.setWord(word);
    }
    public void restoreWordsView() {
        wordsView.restore();
    }
    void setScoreToScoreView(int score) {
        scoreView.setScore(score);
    }

    /**
     * Call again whenever the activity instance changes.
     */
    public void setActivity(ModeActivity activity) {
        this.activity = activity;

        this.fieldView = activity.fieldView;
        this.scoreView = activity.scoreView;
        this.predictorView = activity.predictorView;
        this.wordsView = activity.wordsView;
    }

    void stopTimerDownMotion() {
        activity.stopTimerDownMotion();
    }

    void incScore(int points) {
        scoreView.incScore(points);
    }

    public SQLiteDatabase getDatabase() {
        // Reads the activity's db field at call time, so it reflects whatever database the
        // activity holds then.
        return activity.db;
    }

    void clearScore() {
        scoreView.clear();
    }

    void clearPredictor() {

        predictorView.clear();
    }

    void clearWords() {
        wordsView.clear();
    }

    void stopTimer() {
        activity.stopTimer();
    }

    void startTimer() {
        activity.startTimer();
    }

    void startGame() {
        activity.startGame();
    }

    /**
     * Holds the game as the pause menu does, so a return to the foreground does not restart it.
     */
    void holdGame() {
        activity.pause = true;
    }

    void endGame() {
        // Finishes the activity directly; nothing is saved here.
        activity.finish();
    }
}

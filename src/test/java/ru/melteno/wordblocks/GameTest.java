/*
 * Drives the game's activities under Robolectric the way the menu starts them, then checks the
 * speed screen, the falling figure and its controls, the boosters, the pause dialog and the saved
 * game. host() sets up media, analytics and frames before each test. start() keeps the one running
 * game in running, and stop() tears it down afterwards. The game's timers run on real threads, so
 * tests sleep real time and then idle the main looper to run what those timers posted. The static
 * helpers place letters and figures straight into the field's cells, so a test can build a board
 * without playing up to it.
 */
package ru.melteno.wordblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import ru.melteno.wordblocks.figures.Figure;
import ru.melteno.wordblocks.figures.Killer;
import ru.melteno.wordblocks.modes.BoostersModeActivity;
import ru.melteno.wordblocks.modes.ClassicModeActivity;
import ru.melteno.wordblocks.modes.ModeActivity;
import ru.melteno.wordblocks.settings.GameSettings;
import ru.melteno.wordblocks.settings.SettingsActivity;
import ru.melteno.wordblocks.settings.SpeedActivity;

/**
 * The speed screen, both games, the pause menu and the saved game, driven through the
 * activities as the menu starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    static ActivityController<? extends ModeActivity> running;

    @Before
    public void host() {
        // Host set-up: media info for MediaPlayer.create (long, so the looping track never wraps
        // within a test), and no AppMetrica service to bind to.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.yandex.metrica.IMetricaService");
        // Frames only as the clock is moved: the score and words views lay out again on every
        // frame, so free-running frames would never let the looper go idle.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stop() {
        // The game's timers run on threads of their own; stopping the activity cancels them.
        if (running != null && !running.get().isDestroyed()) running.pause().stop().destroy();
        // Cleared so a later test's stop() never acts on this test's controller.
        running = null;
    }

    // ---- helpers shared with GameRulesTest ----

    /** The game as SpeedActivity starts it (a "speed" extra) or as the menu resumes it (none). */
    static ModeActivity game(Class<? extends ModeActivity> mode, int speed) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), mode);
        // A speed of 0 or less adds no extra, which mimics the menu resuming a saved game. Any
        // positive speed mimics a fresh start from the speed screen.
        if (speed > 0) intent.putExtra("speed", speed);
        return start(intent);
    }

    static ModeActivity start(Intent intent) {
        // buildActivity needs a class, so one is picked from the intent's component name. Any name
        // not ending in BoostersModeActivity falls back to the classic mode.
        Class<? extends ModeActivity> mode = intent.getComponent().getClassName().endsWith("BoostersModeActivity")
                ? BoostersModeActivity.class : ClassicModeActivity.class;
        // setup() takes the activity through create, start and resume, so the game's timer is
        // already running when this returns.
        running = Robolectric.buildActivity(mode, intent).setup();
        return running.get();
    }

    /** Lets real time pass for the game's timers, then runs what they posted to the UI thread. */
    static void wait(int ms) throws InterruptedException {
        // Real sleep, because the timers are not driven by Robolectric's clock.
        Thread.sleep(ms);
        // Advances the looper clock 20 ms and runs the tasks due by then. wait(0) therefore only
        // runs what is already pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static void touch(View view, int action, float x, float y) {
        long time = SystemClock.uptimeMillis();
        // Down time and event time are the same, and meta state is 0. Each call sends one separate
        // event.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    static View button(ModeActivity game, int index) {
        // Going by the tests below: index 0 moves left, 1 moves down, 2 moves right and 3 rotates.
        return ((LinearLayout) game.findViewById(R.id.llBottom)).getChildAt(index);
    }

    static View text(View view, String text) {
        // Depth-first in child order, so the first view with exactly this text wins. contentEquals
        // compares the CharSequence as it is.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the button with this text in the dialog on top. */
    static void answer(int textId) throws InterruptedException {
        // The label is resolved from resources so it matches the shown text. The assertion fails
        // clearly when the dialog lacks that button.
        View button = text(dialog(), RuntimeEnvironment.getApplication().getString(textId));
        assertNotNull(button);
        button.performClick();
        // Runs what the click posted, such as the next dialog or the timer restarting.
        wait(0);
    }

    /** The dialog on top among those showing. */
    static View dialog() {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs shown later sit above earlier ones, so the last one still showing is taken.
            if (dialog.isShowing()) top = dialog;
        }
        return top.getWindow().getDecorView();
    }

    static void pause(ModeActivity game) {
        // The pause control is found by its label rather than by an id.
        text(game.getWindow().getDecorView(), game.getString(R.string.pause)).performClick();
    }

    /** Places fixed letters in a row, as fixed figures leave them. */
    static void fix(FieldView field, int row, int column, String letters) {
        for (int i = 0; i < letters.length(); i++) {
            // Each letter is one character wide. For example, "дом" at column 0 fills columns 0, 1
            // and 2, and column plus length must stay within the row.
            field.cells[row][column + i].setLetter(letters.substring(i, i + 1));
            field.cells[row][column + i].setFixed(true);
        }
    }

    /** Makes this the falling figure, as the field would take it. */
    static void falling(FieldView field, Figure figure) {
        // Takes the old figure's letters off the field before the swap, then places the new one.
        field.clearFigure();
        field.figure = figure;
        field.setFigure();
    }

    /** Letters no dictionary word holds, so no word forms by chance. */
    static void blank(Figure figure) {
        for (int i = 0; i < figure.getSize(); i++) figure.getFigureCell(i).getCell().setLetter("ъ");
    }

    static String letter(FieldView field, int row, int column) {
        return field.cells[row][column].getLetter();
    }

    // ---- the games ----

    @Test
    @Config(qualifiers = "xhdpi")
    public void speedScreenStartsTheChosenModeAtTheChosenSpeed() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.bBoostersMode).performClick();
        Intent toSpeed = shadowOf(menu).getNextStartedActivity();
        assertEquals(SpeedActivity.class.getName(), toSpeed.getComponent().getClassName());

        SpeedActivity speed = Robolectric.buildActivity(SpeedActivity.class, toSpeed).setup().get();
        LinearLayout speeds = speed.findViewById(R.id.llspeed);
        // Five speed buttons; the margin check runs at xhdpi, so the dimension is scaled from dp.
        assertEquals(5, speeds.getChildCount());
        assertEquals((int) speed.getResources().getDimension(R.dimen.main_button_margin),
                ((LinearLayout.LayoutParams) speeds.getChildAt(0).getLayoutParams()).leftMargin);
        // Only a down event is sent; that alone picks the speed and starts the game. Child 1 maps
        // to SPEED_SLOW.
        touch(speeds.getChildAt(1), MotionEvent.ACTION_DOWN, 1, 1);
        Intent toGame = shadowOf(speed).getNextStartedActivity();
        assertEquals(BoostersModeActivity.class.getName(), toGame.getComponent().getClassName());
        assertEquals(GameSettings.SPEED_SLOW, toGame.getIntExtra("speed", 0));
        assertTrue(speed.isFinishing());

        ModeActivity game = start(toGame);
        // The game saves the speed from the extra and marks itself started.
        assertEquals(GameSettings.SPEED_SLOW, game.fieldView.dbManager.readSpeed());
        assertTrue(game.fieldView.dbManager.readStarted());
    }

    @Test
    public void classicGameFallsMovesTurnsAndClearsAWord() throws Exception {
        ModeActivity game = game(ClassicModeActivity.class, GameSettings.SPEED_FASTEST);
        FieldView field = game.fieldView;
        Figure figure = field.figure;
        // A new figure starts within the top two rows, and each of its letters is already shown in
        // the field cell under it.
        for (int i = 0; i < figure.getSize(); i++) {
            Figure.FigureCell cell = figure.getFigureCell(i);
            assertTrue(cell.getY() <= 1);
            assertEquals(cell.getCell().getLetter(), letter(field, cell.getY(), cell.getX()));
        }
        assertNotEquals("", field.nextFigure.getFigureCell(0).getCell().getLetter());

        int y = figure.getY();
        // One fall period plus 200 ms slack for thread timing.
        wait(GameSettings.SPEED_FASTEST + 200);
        assertTrue("the timer drops the figure", figure.getY() > y);

        int x = figure.getX();
        touch(button(game, 0), MotionEvent.ACTION_DOWN, 1, 1);
        // Held 50 ms, under the 100 ms repeat, so the press makes exactly one step.
        wait(50);
        touch(button(game, 0), MotionEvent.ACTION_UP, 1, 1);
        assertTrue("left", figure.getX() < x);
        x = figure.getX();
        touch(button(game, 2), MotionEvent.ACTION_DOWN, 1, 1);
        wait(50);
        touch(button(game, 2), MotionEvent.ACTION_UP, 1, 1);
        assertTrue("right", figure.getX() > x);

        int cell = GameSettings.fieldCellSize;
        x = figure.getX();
        // A drag of one cell width (column 5 to 6) moves the figure exactly one column.
        touch(field, MotionEvent.ACTION_DOWN, cell * 5, cell * 5);
        touch(field, MotionEvent.ACTION_MOVE, cell * 6, cell * 5);
        touch(field, MotionEvent.ACTION_UP, cell * 6, cell * 5);
        assertEquals("swipe right", x + 1, figure.getX());

        String before = GameRulesTest.cells(figure);
        button(game, 3).performClick();
        assertNotEquals("rotate button", before, GameRulesTest.cells(figure));
        before = GameRulesTest.cells(figure);
        // A down and up with no movement counts as a tap, which turns the figure.
        touch(field, MotionEvent.ACTION_DOWN, cell * 5, cell * 5);
        touch(field, MotionEvent.ACTION_UP, cell * 5, cell * 5);
        assertNotEquals("tap", before, GameRulesTest.cells(figure));

        // A word waits on the bottom row; the down button drops the figure, and fixing it clears
        // the word: the score grows by 3 letters × 20 at the fastest speed and the word is listed.
        fix(field, 19, 0, "дом");
        // A letter above the word, to show that fixed cells drop once the word's row clears.
        fix(field, 18, 0, "ъ");
        blank(figure);
        touch(button(game, 1), MotionEvent.ACTION_DOWN, 1, 1);
        // Polls for up to 40 × 100 ms = 4 s, stopping as soon as the field takes a new figure.
        for (int i = 0; i < 40 && field.figure == figure; i++) wait(100);
        touch(button(game, 1), MotionEvent.ACTION_UP, 1, 1);
        assertNotEquals(figure, field.figure);
        assertEquals("60", game.scoreView.tvScore.getText().toString());
        assertEquals("дом\n", game.wordsView.tvWords.getText().toString());
        // The "ъ" dropped from row 18 into row 19, and the rest of the cleared row is empty.
        assertEquals("ъ", letter(field, 19, 0));
        assertEquals("", letter(field, 19, 1));
    }

    @Test
    public void boostersGameDrawsKillerGhostAndBomb() throws Exception {
        ModeActivity game = game(BoostersModeActivity.class, GameSettings.SPEED_SLOWEST);
        FieldView field = game.fieldView;
        Set<Integer> shapes = new HashSet<>();
        // removeFigure draws the next figure. Up to 300 draws are allowed to see all 10
        // boosters-mode shapes.
        for (int i = 0; i < 300 && shapes.size() < 10; i++) {
            shapes.add(field.nextFigure.getShape());
            field.removeFigure();
        }
        assertEquals(10, shapes.size());

        // A tap with the killer shoots the top fixed cell of its column.
        falling(field, new Killer(game, (GameSettings) null));
        fix(field, 18, 5, "ж");
        // Column 5 holds "ж" on row 18 and "у" on row 19; "к" lands in column 6.
        fix(field, 19, 5, "ук");
        int cell = GameSettings.fieldCellSize;
        touch(field, MotionEvent.ACTION_DOWN, cell * 5, cell * 5);
        touch(field, MotionEvent.ACTION_UP, cell * 5, cell * 5);
        // Only the top fixed cell of the column goes; the one below it stays.
        assertFalse(field.cells[18][5].isFixed());
        assertEquals("", letter(field, 18, 5));
        assertEquals("у", letter(field, 19, 5));
    }

    @Test
    public void pauseMenuResumesOpensScreensAndEndsTheGame() throws Exception {
        ModeActivity game = game(ClassicModeActivity.class, GameSettings.SPEED_FASTEST);
        FieldView field = game.fieldView;
        pause(game);
        // Runs what the pause click posted before measuring.
        wait(0);
        int y = field.figure.getY();
        wait(GameSettings.SPEED_FASTEST + 200);
        assertEquals("paused", y, field.figure.getY());
        answer(R.string.resume);
        wait(GameSettings.SPEED_FASTEST + 200);
        assertTrue("resumed", field.figure.getY() > y);

        pause(game);
        answer(R.string.tutorial);
        assertEquals(TutorialActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        pause(game);
        answer(R.string.settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // End game asks first; No keeps the game, Yes shows game over.
        fix(field, 19, 0, "ъ");
        game.scoreView.incScore(1);
        pause(game);
        answer(R.string.end_game);
        answer(R.string.no);
        // After No the game is still open, so End game can be asked again.
        answer(R.string.end_game);
        answer(R.string.yes);
        assertNotNull(text(dialog(), game.getString(R.string.play_again_q)));
        // Play again: a cleared field and score, a new figure falling.
        answer(R.string.yes);
        assertEquals("", letter(field, 19, 0));
        assertEquals("0", game.scoreView.tvScore.getText().toString());
        assertFalse(game.isFinishing());
        y = field.figure.getY();
        wait(GameSettings.SPEED_FASTEST + 200);
        assertTrue(field.figure.getY() > y);
        // The new game goes on after the player leaves the app and comes back.
        running.pause().stop().restart().start().resume();
        y = field.figure.getY();
        wait(GameSettings.SPEED_FASTEST + 200);
        assertTrue(field.figure.getY() > y);

        pause(game);
        answer(R.string.end_game);
        answer(R.string.yes);
        // No to playing again closes the game and clears the started flag, so the menu will not
        // offer to resume it.
        answer(R.string.no);
        assertTrue(game.isFinishing());
        assertFalse(field.dbManager.readStarted());
    }

    @Test
    public void leftGameResumesFromTheMenuWithoutTheSpeedScreen() throws Exception {
        ModeActivity game = game(ClassicModeActivity.class, GameSettings.SPEED_MEDIUM);
        FieldView field = game.fieldView;
        // Stops the timer so the figure cannot fall while its cells are recorded.
        game.stopTimer();
        fix(field, 19, 0, "ж");
        // Moves the figure off its start column so a restored figure is distinguishable from a new
        // one.
        field.moveRight();
        String figure = GameRulesTest.cells(field.figure);
        // At medium speed this shows as 30, going by the assertion below (2 × 15).
        game.scoreView.incScore(2);
        game.wordsView.setWord("кот");
        pause(game);
        answer(R.string.main_menu);
        assertTrue(game.isFinishing());
        // Destroyed here because start() will replace running with the resumed game.
        running.pause().stop().destroy();

        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.bClassicMode).performClick();
        Intent toGame = shadowOf(menu).getNextStartedActivity();
        assertEquals(ClassicModeActivity.class.getName(), toGame.getComponent().getClassName());
        // No speed extra, so the game restores the saved state instead of starting anew.
        assertFalse(toGame.hasExtra("speed"));

        field = start(toGame).fieldView;
        // Stops the timer before comparing, so the restored figure stays where it was saved.
        running.get().stopTimer();
        assertEquals("ж", letter(field, 19, 0));
        assertTrue(field.cells[19][0].isFixed());
        assertEquals(figure, GameRulesTest.cells(field.figure));
        assertEquals("30", running.get().scoreView.tvScore.getText().toString());
        assertEquals("кот\n", running.get().wordsView.tvWords.getText().toString());
        assertEquals(GameSettings.SPEED_MEDIUM, field.dbManager.readSpeed());
    }
}

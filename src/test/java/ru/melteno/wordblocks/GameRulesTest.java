/*
 * Checks the game rules on real game screens with the fall timer stopped, so a figure moves only
 * when a test calls moveDown, moveLeft, rotateFigure or doAction. GameTest supplies the screens
 * and helpers: fix places fixed letters by row, column and text, falling puts a figure in play,
 * letter reads a cell, and its host and stop run around every test here. cells, row and gameOvers
 * turn figures, field rows and shown dialogs into strings and counts for the assertions. One test
 * runs the timer on purpose, to check a bomb that ends the game.
 */
package ru.melteno.wordblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ru.melteno.wordblocks.GameTest.fix;
import static ru.melteno.wordblocks.GameTest.falling;
import static ru.melteno.wordblocks.GameTest.game;
import static ru.melteno.wordblocks.GameTest.letter;
import static ru.melteno.wordblocks.GameTest.touch;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import ru.melteno.wordblocks.data.DBHelper;
import ru.melteno.wordblocks.data.DBManager;
import ru.melteno.wordblocks.figures.Bomb;
import ru.melteno.wordblocks.figures.Figure;
import ru.melteno.wordblocks.figures.FigureI4;
import ru.melteno.wordblocks.figures.FigureO1;
import ru.melteno.wordblocks.figures.Ghost;
import ru.melteno.wordblocks.figures.Killer;
import ru.melteno.wordblocks.modes.BoostersModeActivity;
import ru.melteno.wordblocks.modes.ClassicModeActivity;
import ru.melteno.wordblocks.modes.ModeActivity;
import ru.melteno.wordblocks.settings.GameSettings;

/**
 * The rules the games rest on, on a field whose fall timer is stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    /**
     * Used only for its setup and teardown; its static helpers are imported above.
     */
    private final GameTest host = new GameTest();

    @Before
    public void host() {
        host.host();
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Each cell of the figure as (x,y)letter, in index order. */
    static String cells(Figure figure) {
        // The rotation test strips everything but brackets, commas and digits to compare positions
        // alone; other tests compare letters too.
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < figure.getSize(); i++) {
            Figure.FigureCell cell = figure.getFigureCell(i);
            cells.append('(').append(cell.getX()).append(',').append(cell.getY()).append(')')
                    .append(cell.getCell().getLetter());
        }
        return cells.toString();
    }

    /** The game-over dialogs showing. */
    private static int gameOvers() {
        int shown = 0;
        // Counts dialogs still showing whose view has the play-again question, so a dismissed
        // dialog does not count.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            String question = dialog.getContext().getString(R.string.play_again_q);
            if (dialog.isShowing() && GameTest.text(dialog.getWindow().getDecorView(), question) != null) shown++;
        }
        return shown;
    }

    /** The letters of a row, empty cells as "-". */
    private static String row(FieldView field, int row) {
        StringBuilder letters = new StringBuilder();
        for (int column = 0; column < GameSettings.fieldNumOfColumns; column++) {
            // A full row then compares directly with the letters fixed there.
            letters.append(letter(field, row, column).isEmpty() ? "-" : letter(field, row, column));
        }
        return letters.toString();
    }

    private static FieldView field(Class<? extends ModeActivity> mode) {
        ModeActivity game = game(mode, GameSettings.SPEED_FASTEST);
        // Timer stopped and the falling figure removed, so each test places its own figure and
        // moves it itself.
        game.stopTimer();
        game.fieldView.clearFigure();
        return game.fieldView;
    }

    @Test
    public void wordsClearRowByRowAndTheColumnsAboveDrop() {
        FieldView field = field(ClassicModeActivity.class);
        fix(field, 19, 0, "пирог");
        fix(field, 18, 0, "ъъъъъъ");
        // In column 6, кот at row 16 has ъ above at 15 and below at 17 and 19, with row 18 empty,
        // so the drop can be checked to move only what is above the word.
        fix(field, 15, 6, "ъъъ");
        fix(field, 16, 6, "кот");
        fix(field, 17, 6, "ъ");
        fix(field, 19, 6, "ъ");
        field.checkWordComplete();

        // Words inside a longer one are listed too, but each letter scores once: (5 + 3) × 20.
        ModeActivity game = GameTest.running.get();
        assertEquals("160", game.scoreView.tvScore.getText().toString());
        assertEquals(new HashSet<>(Arrays.asList("пирог", "пир", "рог", "кот")),
                new HashSet<>(Arrays.asList(game.wordsView.tvWords.getText().toString().split("\n"))));
        // Each cleared column drops one row, above its own word only.
        for (int column = 0; column < 5; column++) {
            assertEquals("ъ", letter(field, 19, column));
            assertEquals("", letter(field, 18, column));
            assertFalse(field.cells[18][column].isFixed());
        }
        // Column 5 held no cleared letter, so its ъ stays on row 18; column 6 keeps its ъ below
        // кот at 17 and 19, and the ъ row above drops from 15 to 16, checked in column 8.
        assertEquals("ъ", letter(field, 18, 5));
        assertEquals("ъ", letter(field, 19, 6));
        assertEquals("ъ", letter(field, 17, 6));
        assertEquals("ъ", letter(field, 16, 8));
        assertTrue(field.cells[16][8].isFixed());
        assertEquals("", letter(field, 15, 8));
        assertFalse(field.cells[15][8].isFixed());
    }

    @Test
    public void newFiguresKeepNoFilesOpen() {
        FieldView field = field(ClassicModeActivity.class);
        // (GameSettings) null picks the settings constructor over the JSONObject one. One figure
        // is made before the count, so only the growth from the next 30 is measured.
        new FigureO1(field.getContext(), (GameSettings) null);
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 30; i++) new FigureI4(field.getContext(), (GameSettings) null);
        assertTrue(new File("/proc/self/fd").list().length - open < 20);
    }

    @Test
    public void rotationIsPushedOffWallsAndFixedCellsOrCancelled() {
        FieldView field = field(ClassicModeActivity.class);
        Context context = field.getContext();
        Figure bar = new FigureI4(context, (GameSettings) null);
        falling(field, bar);
        field.rotateFigure();
        assertEquals("pushed down from the top", "(5,0)(5,1)(5,2)(5,3)", cells(bar).replaceAll("[^(),0-9]", ""));
        // Six moves left press the standing bar against the wall; turning there ends with its last
        // cell on column 0.
        for (int i = 0; i < 6; i++) field.moveLeft();
        field.rotateFigure();
        assertEquals("pushed off the left wall", "(3,2)(2,2)(1,2)(0,2)", cells(bar).replaceAll("[^(),0-9]", ""));

        bar = new FigureI4(context, (GameSettings) null);
        falling(field, bar);
        field.rotateFigure();
        // A fixed cell two columns right of the standing bar on row 2; the lying bar ends left of
        // it, at columns 6 to 3.
        fix(field, 2, 7, "ъ");
        field.rotateFigure();
        assertEquals("pushed off a fixed cell", "(6,2)(5,2)(4,2)(3,2)", cells(bar).replaceAll("[^(),0-9]", ""));

        bar = new FigureI4(context, (GameSettings) null);
        falling(field, bar);
        field.rotateFigure();
        fix(field, 2, 4, "в");
        // Fixed letters right beside the standing bar in row 2, at columns 4 and 6, leave it no
        // room on either side.
        fix(field, 2, 6, "с");
        String standing = cells(bar);
        field.rotateFigure();
        assertEquals("fixed cells on both sides cancel", standing, cells(bar));
        assertEquals("в", letter(field, 2, 4));
        assertEquals("с", letter(field, 2, 6));
    }

    @Test
    public void killerShootsTheTopCellAndVanishesWhereItLands() {
        FieldView field = field(BoostersModeActivity.class);
        Figure killer = new Killer(field.getContext(), (GameSettings) null);
        falling(field, killer);
        fix(field, 17, 5, "ж");
        fix(field, 18, 5, "у");
        fix(field, 19, 5, "к");
        // The shot takes only the topmost of the three stacked letters, ж at row 17.
        field.doAction();
        assertEquals("", letter(field, 17, 5));
        assertFalse(field.cells[17][5].isFixed());
        assertEquals("у", letter(field, 18, 5));
        // At most 20 steps, stopping once the killer is replaced; where it lands, no fixed cell is
        // left behind.
        for (int i = 0; i < 20 && field.figure == killer; i++) field.moveDown();
        assertNotEquals(killer, field.figure);
        assertFalse(field.cells[17][5].isFixed());
        assertEquals("у", letter(field, 18, 5));
        for (int i = 0; i < field.figure.getSize(); i++) {
            Figure.FigureCell cell = field.figure.getFigureCell(i);
            assertEquals("the next figure shows at once", cell.getCell().getLetter(), letter(field, cell.getY(), cell.getX()));
        }

        // With no room at the top for the next figure, the killer's landing ends the game.
        falling(field, new Killer(field.getContext(), (GameSettings) null));
        field.nextFigure = new FigureO1(field.getContext(), (GameSettings) null);
        field.moveDown();
        // Row 0 is filled while the killer falls, so when it lands the next figure has no room at
        // the top.
        fix(field, 0, 0, "жжжжжжжжжж");
        for (int i = 0; i < 20 && gameOvers() == 0; i++) field.moveDown();
        assertEquals(1, gameOvers());
        // Row 0 is unchanged: the figure that could not appear wrote no letter over it.
        assertEquals("жжжжжжжжжж", row(field, 0));
    }

    @Test
    public void bombBlowsTheBlockAroundWhereItLandsAndTheColumnsDrop() {
        FieldView field = field(BoostersModeActivity.class);
        Figure bomb = new Bomb(field.getContext(), (GameSettings) null);
        falling(field, bomb);
        // ъ on rows 17 to 19 across columns 2 to 8, and a single б on row 14 of column 4, above
        // the block the blast will clear.
        for (int row = 17; row < 20; row++) fix(field, row, 2, "ъъъъъъъ");
        fix(field, 14, 4, "б");
        for (int i = 0; i < 20 && field.figure == bomb; i++) field.moveDown();
        assertNotEquals(bomb, field.figure);
        // It lands on row 16 of column 5: rows 15–17 of columns 4–6 go, and what was above drops 3.
        assertEquals("б", letter(field, 17, 4));
        assertTrue(field.cells[17][4].isFixed());
        assertEquals("", letter(field, 14, 4));
        assertEquals("", letter(field, 17, 5));
        assertFalse(field.cells[17][5].isFixed());
        assertEquals("ъ", letter(field, 17, 3));
        assertEquals("ъ", letter(field, 18, 5));

        // At the top and beside the left wall the whole block goes too, and no cleared cell stays fixed.
        bomb = new Bomb(field.getContext(), (GameSettings) null);
        falling(field, bomb);
        // Four moves left put the bomb in column 1; with (1,0), (1,2) and row 2 fixed around it,
        // its blast covers rows 0 to 2 and columns 0 to 2, every letter placed here.
        for (int i = 0; i < 4; i++) field.moveLeft();
        fix(field, 0, 0, "в");
        fix(field, 1, 0, "в");
        fix(field, 1, 2, "в");
        fix(field, 2, 0, "ввв");
        field.moveDown();
        field.moveDown();
        assertNotEquals(bomb, field.figure);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                assertEquals("", letter(field, row, column));
                assertFalse(field.cells[row][column].isFixed());
            }
        }
    }

    @Test
    public void bombThatEndsTheGameStopsItsFallAndTheGameAgainFallsAtItsSpeed() throws Exception {
        ModeActivity game = game(BoostersModeActivity.class, GameSettings.SPEED_FASTEST);
        FieldView field = game.fieldView;
        game.stopTimer();
        GameTest.wait(0);
        Figure bomb = new Bomb(game, (GameSettings) null);
        falling(field, bomb);
        field.nextFigure = new FigureO1(game, (GameSettings) null);
        for (int i = 0; i < 5; i++) field.moveLeft();
        field.moveDown();
        // A full row 0 leaves no room for the O piece set as next, so the bomb's landing ends the
        // game.
        fix(field, 0, 0, "жжжжжжжжжж");
        game.startTimer();
        // The down button is held while the bomb lands: one game over, and neither timer moves on.
        touch(GameTest.button(game, 1), MotionEvent.ACTION_DOWN, 1, 1);
        for (int i = 0; i < 40 && field.figure == bomb; i++) GameTest.wait(100);
        // One more tick plus 200 ms after the bomb is gone, time enough for another fall or a
        // second dialog to appear if the timers ran on.
        GameTest.wait(GameSettings.SPEED_FASTEST + 200);
        touch(GameTest.button(game, 1), MotionEvent.ACTION_UP, 1, 1);
        assertEquals(1, gameOvers());
        assertEquals("жжжжжжжжжж", row(field, 0));
        // Left and come back to: the game waits behind its one dialog.
        int held = field.figure.getY();
        // A full pause, stop, restart and resume of the screen; the figure must not fall while the
        // dialog waits.
        GameTest.running.pause().stop().restart().resume();
        GameTest.wait(GameSettings.SPEED_FASTEST + 200);
        assertEquals(1, gameOvers());
        assertEquals(held, field.figure.getY());

        GameTest.answer(R.string.yes);
        int y = field.figure.getY();
        GameTest.wait(GameSettings.SPEED_FASTEST + 200);
        assertEquals("one row a tick", y + 1, field.figure.getY());
    }

    @Test
    public void ghostPassesOverCellsAndStopsOnlyBesideAFixedOne() {
        FieldView field = field(BoostersModeActivity.class);
        Figure ghost = new Ghost(field.getContext(), (GameSettings) null);
        // The ghost's own letter, to tell it apart from б on the field.
        String own = ghost.getFigureCell(0).getCell().getLetter();
        falling(field, ghost);
        fix(field, 1, 5, "б");
        field.moveDown();
        assertEquals(own, letter(field, 1, 5));
        // Leaving (1,5), the ghost puts б back, still fixed, so passing over a cell changes
        // nothing.
        field.moveDown();
        assertEquals("б", letter(field, 1, 5));
        assertTrue(field.cells[1][5].isFixed());

        field.doAction();
        assertSame("no fixed neighbour: it flies on", ghost, field.figure);
        for (int i = 0; i < 4; i++) field.moveLeft();
        // After four moves left the ghost is at column 1 of row 2, and в at (2,0) is its fixed
        // neighbour; doAction fixes it there with its own letter.
        fix(field, 2, 0, "в");
        field.doAction();
        assertNotEquals(ghost, field.figure);
        assertEquals(own, letter(field, 2, 1));
        assertTrue(field.cells[2][1].isFixed());
    }

    @Test
    public void savedGameRestoresTheFiguresAndTheCoveredCell() {
        FieldView field = field(BoostersModeActivity.class);
        Context context = field.getContext();
        Figure ghost = new Ghost(context, (GameSettings) null);
        falling(field, ghost);
        field.nextFigure = new FigureO1(context, (GameSettings) null);
        String next = cells(field.nextFigure);
        fix(field, 1, 5, "б");
        field.moveDown();
        String covering = cells(ghost);
        // The screen is taken down while the ghost covers б and O is next; the following game(...,
        // 0) screen is checked to come back with both.
        GameTest.running.pause().stop().destroy();

        field = game(BoostersModeActivity.class, 0).fieldView;
        GameTest.running.get().stopTimer();
        assertTrue(field.figure instanceof Ghost);
        assertEquals(covering, cells(field.figure));
        assertTrue(field.nextFigure instanceof FigureO1);
        assertEquals(next, cells(field.nextFigure));
        // The restored ghost still knows what it covered: moving off puts б back, fixed.
        field.moveDown();
        assertEquals("б", letter(field, 1, 5));
        assertTrue(field.cells[1][5].isFixed());

        // A new ghost covers nothing yet: left and resumed, its first move leaves no letter behind.
        fix(field, 2, 4, "в");
        field.nextFigure = new Ghost(context, (GameSettings) null);
        field.doAction();
        GameTest.running.pause().stop().destroy();
        field = game(BoostersModeActivity.class, 0).fieldView;
        GameTest.running.get().stopTimer();
        field.moveDown();
        // (0,5) is where a new ghost starts; it is empty after the first move, so the restored
        // ghost had no covered letter to put back.
        assertEquals("", letter(field, 0, 5));
    }

    @Test
    public void scoreIsLettersTimesTheSpeedsCoefficient() {
        Context context = RuntimeEnvironment.getApplication();
        DBManager db = new DBManager(new DBHelper(context).getWritableDatabase(), GameSettings.MODE_CLASSIC);
        // Speed and points per letter: 750, 1750, 3000, 4000 and 5000 give 20, 18, 15, 12 and 10,
        // so 3 letters at 3000 score 45; a speed of 1, outside these, scores 0.
        int[][] coefficients = {{750, 20}, {1750, 18}, {3000, 15}, {4000, 12}, {5000, 10}, {1, 0}};
        for (int[] speed : coefficients) {
            db.writeSpeed(speed[0]);
            // Cleared each time, so the score starts at 0 and the check is 3 × coefficient, not a
            // running total.
            db.clearCurrentScore();
            ScoreView score = new ScoreView(context, null, db);
            score.incScore(3);
            assertEquals(String.valueOf(3 * speed[1]), score.tvScore.getText().toString());
            // The same value is stored, not just shown.
            assertEquals(3 * speed[1], db.readCurrentScore());
        }
    }
}

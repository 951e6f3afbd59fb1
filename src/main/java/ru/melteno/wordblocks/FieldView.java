/*
 * Runs the play field of a falling-blocks word game as a grid of Cell views, holding the current
 * and next figure and turning touches into moves. start() either draws a fresh pair of random
 * figures or rebuilds grid, figures and covered cell from the JSON that saveStatus() handed to
 * DBManager. Moves follow one order: clearFigure() erases the figure from the grid, its position
 * changes, then setFigure() copies its cells back in; figures whose moving kind is MOVING_ACROSS
 * instead work through their first cell and carry the content they cover in hiddenCell. When a
 * figure comes to rest its cells become fixed, each row is searched for dictionary words, matched
 * letters are cleared and the columns above drop, and the next figure enters unless it overlaps a
 * fixed cell, which opens the game-over dialog.
 */
package ru.melteno.wordblocks;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.melteno.wordblocks.data.DBManager;
import ru.melteno.wordblocks.figures.Bomb;
import ru.melteno.wordblocks.figures.Figure;
import ru.melteno.wordblocks.figures.FigureI4;
import ru.melteno.wordblocks.figures.FigureJ4;
import ru.melteno.wordblocks.figures.FigureL4;
import ru.melteno.wordblocks.figures.FigureO1;
import ru.melteno.wordblocks.figures.FigureO4;
import ru.melteno.wordblocks.figures.FigureS4;
import ru.melteno.wordblocks.figures.FigureT4;
import ru.melteno.wordblocks.figures.FigureZ4;
import ru.melteno.wordblocks.figures.Ghost;
import ru.melteno.wordblocks.figures.Killer;
import ru.melteno.wordblocks.modes.ModeActivity;
import ru.melteno.wordblocks.settings.GameSettings;

import static ru.melteno.wordblocks.settings.GameSettings.fieldCellSize;
import static ru.melteno.wordblocks.settings.GameSettings.fieldNumOfColumns;
import static ru.melteno.wordblocks.settings.GameSettings.fieldNumOfRows;
import static ru.melteno.wordblocks.settings.GameSettings.figuresArray;

public class FieldView extends ViewGroup {

    /**
     * The falling figure. Its cells sit in the grid only while setFigure has drawn them, and they
     * stay unfixed until fixFigure marks them.
     */
    Figure figure;
    /**
     * The figure that comes next. getRandomFigure puts every figure it makes into the predictor,
     * so after start() and after each takeNextFigure the predictor shows this one.
     */
    Figure nextFigure;

    /**
     * Touch position in whole cells, pixels divided by fieldCellSize. It is set on ACTION_DOWN and
     * moved on after each step, so one step is taken for each cell crossed.
     */
    int lastX = 0;
    int lastY = 0;
    /**
     * Gesture locks, reset on ACTION_DOWN. A sideways step sets dropBlock so the same gesture
     * cannot also drop, a drop sets leftRightBlock, and any step sets upBlock so lifting the
     * finger does not also run the tap action.
     */
    boolean dropBlock = false;
    boolean upBlock = false;
    boolean leftRightBlock = false;
    /**
     * Set whenever a figure is created or restored, so a gesture already in progress is ignored
     * until the next ACTION_DOWN and cannot steer the new figure.
     */
    boolean newFigureBlock = true;

    /**
     * State for figures that move across the grid. hiddenCell keeps the content the figure is
     * drawn over, so it can be put back once the figure leaves. cellDown, cellLeft and cellRight
     * hold the target cell's content, read before setFigure overwrites it.
     */
    Cell hiddenCell = null;
    Cell cellDown = null;
    Cell cellLeft = null;
    Cell cellRight = null;

    /**
     * Draws left before a killer or a bomb may appear. Both go down by one on every draw, so
     * starting at 15 and 10 the first killer can come on the 16th draw and the first bomb on the
     * 11th. They start over with every new FieldView, restored games included.
     */
    int killerCounter = 15;
    int bombCounter = 10;

    GameManager gameManager;
    DBManager dbManager;
    SharedPreferences preferences;

    int soundIdMoving;
    SoundPool soundPool;
    int soundIdComplete;
    Vector<String> dictionary;

    Context context;
    GameSettings gameSettings;

    Cell[][] cells;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Loads the two sounds and the dictionary, then builds the grid as a vertical LinearLayout of
     * row LinearLayouts with one Cell per position. cells[row][column] refers to those same views,
     * so changing a Cell changes what is shown at that spot.
     */
    public FieldView(Context context, GameManager gameManager, DBManager dbManager) {
        super(context);
        this.gameManager = gameManager;
        this.dbManager = dbManager;

        preferences = context.getSharedPreferences("game_settings", Context.MODE_PRIVATE);

        //sound
        soundIdMoving = 0;
        // At most ten streams play at once. If an asset cannot be opened, the stack trace is
        // printed, the ids stay at 0 and the rest of the setup still runs.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC,0);
        try {
            AssetFileDescriptor moving = context.getAssets().openFd("sound_moving.mp3");
            soundIdMoving = soundPool.load(moving, 1);
            moving.close();
            AssetFileDescriptor complete = context.getAssets().openFd("sound_complete.mp3");
            soundIdComplete = soundPool.load(complete, 1);
            complete.close();
        }catch (IOException e){
            e.printStackTrace();
        }


        //create dictionary
        dictionary = new Vector<>();
        InputStream inputStream = getResources().openRawResource(R.raw.dictionary);
        String word;
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            while ((word = bufferedReader.readLine()) != null){
                // Only words of at least three letters that are shorter than a row are kept; with
                // 10 columns that is 3 to 9 letters. File order is kept, and checkWordComplete
                // tries the words from the end of that order.
                if (word.length()>2 && word.length()<fieldNumOfColumns) {
                    dictionary.add(word);
                }
            }
            bufferedReader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }

        this.context = context;
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        cells = new Cell[fieldNumOfRows][fieldNumOfColumns];
            for (int row=0; row<fieldNumOfRows; row++) {
                LinearLayout line = new LinearLayout(this.context);
                line.setOrientation(LinearLayout.HORIZONTAL);
                for (int column=0; column<fieldNumOfColumns; column++) {
                    cells[row][column] = new Cell(this.context);
                    cells[row][column].setCellSize(fieldCellSize);
                    // The last row and the last column are marked on their cells; every other cell
                    // only gets its size.
                    if (row == fieldNumOfRows - 1) {
                        cells[row][column].setCellColumnEnd();
                    }
                    if (column == fieldNumOfColumns - 1) {
                        cells[row][column].setCellRowEnd();
                    }
                    line.addView(cells[row][column]);
                }
                linearLayout.addView(line);
            }
        this.addView(linearLayout);
    }

    /**
     * A game that DBManager does not record as started gets a fresh pair of figures, an analytics
     * event naming mode and speed, and a bump of the games counter. A started game is rebuilt by
     * completeField(). Either way the started flag is set and the current figure is drawn.
     */
    public void start() {
        if (!dbManager.readStarted()) {
            figure = getRandomFigure();
            nextFigure = getRandomFigure();
            // Only the next figure is written here; the current one is written by saveStatus.
            dbManager.writeNextFigure(nextFigure.getFigureString());

            Bundle bundle = new Bundle();
            int mode = dbManager.readMode();
            int speed = dbManager.readSpeed();
            bundle.putString("mode_activity", GameSettings.getModeName(mode));
            bundle.putString("speed", GameSettings.getSpeedName(speed));
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.logEvent("start_game", bundle);
            dbManager.incTotalGamesCounter();
        } else {
            completeField();
        }
        dbManager.writeStarted(true);
        setFigure();
    }

    /**
     * Rebuilds a saved game: grid cells, current and next figure, the covered cell, the word list
     * and the score. Each part is parsed in its own try, so an unreadable part is skipped with a
     * stack trace while the other parts are still restored.
     */
    private void completeField() {
        String fieldString = dbManager.readField();
        try {
            JSONObject jsonField = new JSONObject(fieldString);
            JSONArray jsonArrayCells = jsonField.getJSONArray("cells");

            // Cells are stored row by row. Index i maps to row i / columns and column i % columns,
            // so with 10 columns entry 23 goes to row 2, column 3. Each entry is JSON text of its
            // own and is parsed again here.
            int cellsLength = fieldNumOfRows*fieldNumOfColumns;
            for (int i=0; i<cellsLength; i++) {
                JSONObject jsonCell = new JSONObject(jsonArrayCells.getString(i));
                Cell cell = new Cell(context, jsonCell);

                cells[i / fieldNumOfColumns][i % fieldNumOfColumns].replace(cell);
                // On top of replace, only a true fixed flag is applied. Cells saved while the
                // figure was drawn come back unfixed, and start() then draws the figure over the
                // same spot.
                if (cell.isFixed()) {
                    cells[i / fieldNumOfColumns][i % fieldNumOfColumns].setFixed(true);
                }
                cells[i / fieldNumOfColumns][i % fieldNumOfColumns].invalidate();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String figureCurrentString = dbManager.readCurrentFigure();
        try {
            figure = getFigure(new JSONObject(figureCurrentString));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String figureNextString = dbManager.readNextFigure();
        try {
            nextFigure = getFigure(new JSONObject(figureNextString));
            // The restored next figure is put into the predictor here, because getFigure does not
            // touch the predictor.
            gameManager.setFigureToPredictor(nextFigure);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Text that does not parse as a JSON object leaves hiddenCell unchanged, which is null on
        // a fresh view.
        String hiddenString = dbManager.readHiddenCell();
        try {
            JSONObject jsonHiddenCell = new JSONObject(hiddenString);
            hiddenCell = new Cell(context, jsonHiddenCell);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        gameManager.restoreWordsView();
        gameManager.setScoreToScoreView(dbManager.readCurrentScore());
    }

    /**
     * Picks a shape from figuresArray by uniform index, so a shape listed several times comes up
     * that much more often. It builds the figure, shows it in the predictor and counts both
     * rare-shape counters down.
     */
    private Figure getRandomFigure() {
        Figure f = null;
        Random random = new Random();
        int i  = random.nextInt(figuresArray.length);
        // killer and bomb are skipped while their counters are running
        while(
                killerCounter>0 && figuresArray[i] == Figure.SHAPE_KILLER ||
                        bombCounter>0 && figuresArray[i] == Figure.SHAPE_BOMB
                ) {
            i = random.nextInt(figuresArray.length);
        }

        // Any shape without its own case becomes a FigureO1.
        switch (figuresArray[i]){
            case Figure.SHAPE_GHOST:
                f = new Ghost(context, gameSettings);
                break;
            case Figure.SHAPE_KILLER:
                f = new Killer(context, gameSettings);
                break;
            case Figure.SHAPE_BOMB:
                f = new Bomb(context, gameSettings);
                break;
            case Figure.SHAPE_FIGURE_I4:
                f = new FigureI4(context, gameSettings);
                break;
            case Figure.SHAPE_FIGURE_J4:
                f = new FigureJ4(context, gameSettings);
                break;
            case Figure.SHAPE_FIGURE_L4:
                f = new FigureL4(context, gameSettings);
                break;
            case Figure.SHAPE_FIGURE_O4:
                f = new FigureO4(context, gameSettings);
                break;
            case Figure.SHAPE_FIGURE_S4:
                f = new FigureS4(context, gameSettings);
                break;
            case Figure.SHAPE_FIGURE_T4:
                f = new FigureT4(context, gameSettings);
                break;
            case Figure.SHAPE_FIGURE_Z4:
                f = new FigureZ4(context, gameSettings);
                break;
            default:
                f = new FigureO1(context, gameSettings);
        }
        // Whatever figure is made, the gesture in progress stops steering.
        newFigureBlock = true;
        gameManager.setFigureToPredictor(f);
        killerCounter--;
        bombCounter--;
        // Only drawing a killer or a bomb restarts its counter. A killer then blocks killers for
        // the next 30 draws and a bomb blocks bombs for the next 15. A counter that reaches 0
        // without such a draw keeps going below 0, and the shape stays allowed.
        if (killerCounter <=0 && figuresArray[i] == Figure.SHAPE_KILLER) {
            killerCounter = 30;
        }
        if (bombCounter <=0 && figuresArray[i] == Figure.SHAPE_BOMB) {
            bombCounter = 15;
        }

        return f;
    }


    /**
     * Builds the figure a JSON object describes, choosing the class from its shape value; each
     * class's JSON constructor takes the rest of the state. Unlike getRandomFigure it leaves the
     * predictor and the counters alone.
     */
    private Figure getFigure(JSONObject jsonFigure) {
        Figure f = null;
        int type = 0;
        try {
            type = jsonFigure.getInt("shape");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (type){
            case Figure.SHAPE_GHOST:
                f = new Ghost(context, jsonFigure);
                break;
            case Figure.SHAPE_KILLER:
                f = new Killer(context, jsonFigure);
                break;
            case Figure.SHAPE_BOMB:
                f = new Bomb(context, jsonFigure);
                break;
            case Figure.SHAPE_FIGURE_I4:
                f = new FigureI4(context, jsonFigure);
                break;
            case Figure.SHAPE_FIGURE_J4:
                f = new FigureJ4(context, jsonFigure);
                break;
            case Figure.SHAPE_FIGURE_L4:
                f = new FigureL4(context, jsonFigure);
                break;
            case Figure.SHAPE_FIGURE_O4:
                f = new FigureO4(context, jsonFigure);
                break;
            case Figure.SHAPE_FIGURE_S4:
                f = new FigureS4(context, jsonFigure);
                break;
            case Figure.SHAPE_FIGURE_T4:
                f = new FigureT4(context, jsonFigure);
                break;
            case Figure.SHAPE_FIGURE_Z4:
                f = new FigureZ4(context, jsonFigure);
                break;
            default:
                f = new FigureO1(context, jsonFigure);
        }
        newFigureBlock = true;
        return f;
    }

    /**
     * Takes the full size offered by the parent and measures every child at exactly that size, so
     * the grid layout gets the whole area whatever the parent's measure mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
                final View view = getChildAt(i);
                measureChild(view,
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                );
        }
    }

    /**
     * Each child is placed at the view's top-left corner at its measured size. The grid therefore
     * starts at 0,0, which onTouchEvent assumes when it divides raw coordinates by fieldCellSize.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The field leaves the window when its game screen is destroyed, and its sounds go too.
        soundPool.release();
    }

    /**
     * Only forwards to View; onTouchEvent calls it for every event it receives.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Turns one gesture into moves. Horizontal steps are tested before the drop, so a diagonal
     * move goes sideways. Each event moves the figure at most one cell even if the finger crossed
     * several, an upward move does nothing, and a touch lifted with no step runs the figure's tap
     * action. It always returns true so the rest of the gesture keeps arriving here.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        performClick();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = (int) ((event.getX()) / fieldCellSize);
            lastY = (int) ((event.getY()) / fieldCellSize);
            dropBlock = false;
            upBlock = false;
            leftRightBlock = false;

            newFigureBlock = false;
        }else if (event.getAction()==MotionEvent.ACTION_MOVE && !newFigureBlock && !leftRightBlock && ((int) ((event.getX()) / fieldCellSize)-lastX)>0.3) {
            moveRight();
            lastX = (int) ((event.getX()) / fieldCellSize);
            upBlock = true;
            dropBlock = true;
        }
        else if (event.getAction()==MotionEvent.ACTION_MOVE && !newFigureBlock && !leftRightBlock && ((int) ((event.getX()) / fieldCellSize)-lastX)<-0.3) {
            moveLeft();
            lastX = (int) ((event.getX()) / fieldCellSize);
            upBlock = true;
            dropBlock = true;
        }
        else if (event.getAction()==MotionEvent.ACTION_MOVE && !newFigureBlock && !dropBlock && ((int) ((event.getY()) / fieldCellSize)-lastY)>0.3) {
            dropDown();
            lastY = (int) ((event.getY()) / fieldCellSize);
            upBlock = true;
            leftRightBlock = true;
        } else if (event.getAction()==MotionEvent.ACTION_UP && !newFigureBlock && !upBlock) {
            if (preferences.getBoolean("sound", true)) {
                figure.playSound(figure.getActionSound());
            }
            doAction(figure.getAction());
        }

        return true;
    }

    /**
     * Copies each figure cell into the grid at row getY(), column getX(), overwriting what was
     * there. No bounds are checked, so every figure cell must lie inside the grid when it runs.
     */
    void setFigure() {
        for (int i=0; i<figure.getSize(); i++) {
            int column = figure.getFigureCell(i).getX();
            int row = figure.getFigureCell(i).getY();
            cells[row][column].replace(figure.getFigureCell(i).getCell());
            cells[row][column].invalidate();
        }
    }

    /**
     * Puts an empty Cell wherever the figure is drawn. It must run before the figure's position
     * changes, or the old cells stay on the grid. It also wipes whatever lay under the figure, so
     * the across moves put hiddenCell back instead of calling it.
     */
    void clearFigure() {
        for (int i=0; i<figure.getSize(); i++) {
            int column = figure.getFigureCell(i).getX();
            int row = figure.getFigureCell(i).getY();
            cells[row][column].replace(new Cell(context));
            cells[row][column].invalidate();
        }
    }

    /**
     * Moves one row by the figure's moving kind; a figure of neither kind stays where it is.
     */
    public void moveDown() {
        if (figure.getMoving() == Figure.MOVING_USUALLY) {
            moveDownUsually();
        } else if (figure.getMoving() == Figure.MOVING_ACROSS) {
            moveDownAcross();
        }
    }

    /**
     * The moving sound plays, if enabled, even when the step turns out to be blocked; then the
     * figure moves one column left by its moving kind.
     */
    public void moveLeft() {
        if (preferences.getBoolean("sound", true)) {
            soundPool.play(soundIdMoving,1,1,1,0,1);
        }
        if (figure.getMoving() == Figure.MOVING_USUALLY)  {
            moveLeftUsually();
        } else if (figure.getMoving() == Figure.MOVING_ACROSS) {
            moveLeftAcross();
        }
    }

    /**
     * Same as moveLeft toward the last column: the sound first, then one step by moving kind.
     */
    public void moveRight() {
        if (preferences.getBoolean("sound", true)) {
            soundPool.play(soundIdMoving,1,1,1,0,1);
        }
        if (figure.getMoving() == Figure.MOVING_USUALLY) {
            moveRightUsually();
        } else if (figure.getMoving() == Figure.MOVING_ACROSS) {
            moveRightAcross();
        }
    }

    /**
     * One row per call, with the moving sound. onTouchEvent calls it once for each move event that
     * reaches a new row.
     */
    public void dropDown() {
        if (preferences.getBoolean("sound", true)) {
            soundPool.play(soundIdMoving,1,1,1,0,1);
        }
        moveDown();
    }

    /**
     * Clears first so the check sees the grid without the figure. If any cell is on the last row
     * or above a fixed cell, the on-fixed sound and action run and the figure is not redrawn here:
     * fixFigure draws it again, removeFigure leaves it off. Otherwise the figure goes down one row
     * and is drawn.
     */
    public void moveDownUsually() {
        int column;
        int row;
        clearFigure();
        boolean needMove = true;
        for (int i=0; i<figure.getSize(); i++) {
            column = figure.getFigureCell(i).getX();
            row = figure.getFigureCell(i).getY();
            // row + 1 is tested before the array is read, so the last row is never indexed past
            // the grid.
            if (!((row+1<fieldNumOfRows) && !cells[row+1][column].isFixed())) {
                if (preferences.getBoolean("sound", true)) {
                    figure.playSound(figure.getOnFixedActionSound());
                }
                doAction(figure.getOnFixedAction());
                needMove = false;
                break;
            }
        }

        if (needMove) {
            figure.incY();
            setFigure();
        }
    }

    /**
     * Every cell is checked before the grid is touched, so a move blocked by column 0 or a fixed
     * neighbour leaves the figure drawn as it was.
     */
    public void moveLeftUsually() {
        int column;
        int row;
        boolean needMove = true;
        for (int i=0; i<figure.getSize(); i++) {
            column = figure.getFigureCell(i).getX();
            row = figure.getFigureCell(i).getY();
            if (!((column - 1) >= 0  && !cells[row][column-1].isFixed())) {
                needMove = false;
                break;
            }
        }

        if (needMove) {
            clearFigure();
            figure.decX();
            setFigure();
        }
    }

    /**
     * Same as moveLeftUsually toward the last column, with the same check-before-clear order.
     */
    public void moveRightUsually() {
        int column;
        int row;
        boolean needMove = true;
        for (int i=0; i<figure.getSize(); i++) {
            column = figure.getFigureCell(i).getX();
            row = figure.getFigureCell(i).getY();
            if (!((column + 1) < fieldNumOfColumns && !cells[row][column+1].isFixed())) {
                needMove = false;
                break;
            }
        }

        if (needMove) {
            clearFigure();
            figure.incX();
            setFigure();
        }
    }

    /**
     * Moves one row using only the figure's first cell and never checks fixed cells, so it passes
     * over settled letters and puts each back once it has left it. On the last row it is fixed
     * where it stands instead, with both carried cells dropped first.
     */
    public void moveDownAcross() {
        int column = figure.getFigureCell(0).getX();
        int row = figure.getFigureCell(0).getY();

        if (hiddenCell == null) {
            hiddenCell = new Cell(context);
        }
        if (cellDown == null) {
            cellDown = new Cell(context);
        }
        // The target cell's content is copied out before setFigure overwrites it.
        if (row + 1 < fieldNumOfRows) {
            cellDown.replace(cells[row + 1][column]);
        }
        boolean needMove = row + 1 < fieldNumOfRows;
        if (row + 1 >= fieldNumOfRows) {
            hiddenCell = null;
            cellDown = null;
            if (preferences.getBoolean("sound", true)) {
                figure.playSound(figure.getOnFixedActionSound());
            }
            fixFigure();
        }

        // Order matters: the covered content goes back to the old spot, then the figure is drawn
        // on the new one, and only then does hiddenCell take the target's earlier content. Moving
        // from row 4 to row 5 over a letter A leaves row 4 as it was before the figure came and
        // keeps A in hiddenCell.
        if (needMove) {
            cells[row][column].replace(hiddenCell);
            cells[row][column].invalidate();
            figure.incY();
            setFigure();
            hiddenCell.replace(cellDown);
        }
    }

    /**
     * Same exchange as moveDownAcross, one column to the left, with cellLeft as the saved target;
     * at column 0 nothing moves. cellDown is then refreshed from the cell the figure now occupies.
     */
    public void moveLeftAcross() {
        int column = figure.getFigureCell(0).getX();
        int row = figure.getFigureCell(0).getY();

        if (hiddenCell == null) {
            hiddenCell = new Cell(context);
        }
        if (cellDown == null) {
            cellDown = new Cell(context);
        }
        if (cellLeft == null) {
            cellLeft = new Cell(context);
        }
        if (column - 1 >= 0) {
            cellLeft.replace(cells[row][column - 1]);
        }
        boolean needMove = !(column-1 < 0);
        if (needMove) {
            cells[row][column].replace(hiddenCell);
            cells[row][column].invalidate();
            figure.decX();
            setFigure();
            hiddenCell.replace(cellLeft);
            cellDown.replace(cells[row][figure.getFigureCell(0).getX()]);
        }
    }

    /**
     * Mirror of moveLeftAcross toward the last column, with cellRight as the saved target.
     */
    public void moveRightAcross() {
        int column = figure.getFigureCell(0).getX();
        int row = figure.getFigureCell(0).getY();

        if (hiddenCell == null) {
            hiddenCell = new Cell(context);
        }
        if (cellDown == null) {
            cellDown = new Cell(context);
        }
        if (cellRight == null) {
            cellRight = new Cell(context);
        }
        if (column + 1 < fieldNumOfColumns) {
            cellRight.replace(cells[row][column + 1]);
        }
        boolean needMove = !(column + 1 >= fieldNumOfColumns);
        if (needMove) {
            cells[row][column].replace(hiddenCell);
            cells[row][column].invalidate();
            figure.incX();
            setFigure();
            hiddenCell.replace(cellRight);
            cellDown.replace(cells[row][figure.getFigureCell(0).getX()]);
        }
    }

    /**
     * The same as a tap in onTouchEvent: the action sound if enabled, then the figure's tap
     * action.
     */
    public void doAction() {
        if (preferences.getBoolean("sound", true)) {
            figure.playSound(figure.getActionSound());
        }
        doAction(figure.getAction());
    }

    /**
     * Routes an action code to its handler; a code with no case does nothing.
     */
    public void doAction(int action) {
        switch (action) {
            case Figure.ACTION_ROTATE_FIGURE:
                rotateFigure();
                break;
            case Figure.ACTION_FIX_FIGURE:
                fixFigure();
                break;
            case Figure.ACTION_REMOVE_FIGURE:
                removeFigure();
                break;
            case Figure.ACTION_KILL_CELL:
                killCell();
                break;
            case Figure.ACTION_BLOW_BOMB:
                blowBomb();
                break;
            case Figure.ACTION_STOP_GHOST:
                stopGhost();
                break;
        }
    }

    /**
     * Rotates the figure, then pushes it clear of fixed cells and grid edges in four passes: left,
     * right, top and bottom. Each pass moves it just past the fixed cells it overlaps when its x
     * or y lies beyond them, or back inside an edge it sticks out of. A pass that moves it and
     * then finds a cell outside or on a fixed cell asks for the rotation to be undone. The figure
     * is drawn again at the end whatever the outcome.
     */
    public void rotateFigure() {
        clearFigure();
        figure.rotate();
        int leftWall;
        int rightWall;
        int topWall;
        int bottomWall;
        boolean needChange;
        boolean needCancel = false;

        //look for fixed block on the left and stick to it
        leftWall = fieldNumOfColumns;
        rightWall = -1;
        for (int i=0; i<figure.getSize(); i++) {
            int column = figure.getFigureCell(i).getX();
            int row = figure.getFigureCell(i).getY();
            if (column >= 0 && column < fieldNumOfColumns && row >= 0 && row < fieldNumOfRows) {
                if (cells[row][column].isFixed() && column>rightWall) {
                    rightWall = column;
                }
            }
        }
        for (int i=0; i<figure.getSize(); i++) {
            int column = figure.getFigureCell(i).getX();
            if (column<leftWall) {
                leftWall=column;
            }
        }

        // The push to the right happens only when the figure's x is right of that column. Cells in
        // columns 3 to 6 with x = 5, overlapping a fixed cell at column 4, move by 4 - 3 + 1 = 2
        // into columns 5 to 8.
        needChange = rightWall>=leftWall && rightWall != -1 && leftWall != fieldNumOfColumns && figure.getX()>rightWall;

        //look for left wall
        int leftWallBlock = 0;
        boolean outOfLeftWall = false;
        if (!needChange) {
            for (int i = 0; i < figure.getSize(); i++) {
                int column = figure.getFigureCell(i).getX();
                if (column < leftWallBlock) {
                    leftWallBlock = column;
                    outOfLeftWall = true;
                }
            }
        }

        if (needChange) {
            figure.incX(rightWall - leftWall + 1);
        } else if (outOfLeftWall) {
            figure.decX(leftWallBlock);
        }

        // After a push, any cell outside the grid or on a fixed cell marks the rotation for
        // cancelling.
        if (needChange || outOfLeftWall) {
            for (int i=0; i<figure.getSize(); i++) {
                int column = figure.getFigureCell(i).getX();
                int row = figure.getFigureCell(i).getY();
                if (column >= 0 && column < fieldNumOfColumns && row >= 0 && row < fieldNumOfRows) {
                    if (cells[row][column].isFixed()) {
                        needCancel = true;
                    }
                } else {
                    needCancel = true;
                }
            }
        }

        //look for fixed block on the right and stick to it
        leftWall = fieldNumOfColumns;
        for (int i=0; i<figure.getSize(); i++) {
            int column = figure.getFigureCell(i).getX();
            int row = figure.getFigureCell(i).getY();
            if (column >= 0 && column < fieldNumOfColumns && row >= 0 && row < fieldNumOfRows) {
                if (cells[row][column].isFixed() && column<leftWall) {
                    leftWall = column;
                }
            }
        }
        rightWall = -1;
        for (int i=0; i<figure.getSize(); i++) {
            int column = figure.getFigureCell(i).getX();
            if (column>rightWall) {
                rightWall=column;
            }
        }

        needChange = leftWall<=rightWall && leftWall != fieldNumOfColumns && rightWall != -1 && figure.getX()<leftWall;

        //look for right wall
        int rightWallBlock = fieldNumOfColumns - 1;
        boolean outOfRightWall = false;
        if (!needChange) {
            for (int i = 0; i < figure.getSize(); i++) {
                int column = figure.getFigureCell(i).getX();
                if (column > rightWallBlock) {
                    rightWallBlock = column;
                    outOfRightWall = true;
                }
            }
        }

        if (needChange) {
            // The count is negative. Cells in columns 5 to 8 with a fixed cell at 6 and x = 5 move
            // by 6 - 8 - 1 = -3, into columns 2 to 5.
            figure.incX(leftWall - rightWall - 1);
        } else if (outOfRightWall) {
            // Pulls the figure back by its overhang: with 10 columns, a cell at column 11 gives
            // decX(2).
            figure.decX(rightWallBlock - fieldNumOfColumns + 1);
        }

        if (needChange || outOfRightWall) {
            for (int i=0; i<figure.getSize(); i++) {
                int column = figure.getFigureCell(i).getX();
                int row = figure.getFigureCell(i).getY();
                if (column >= 0 && column < fieldNumOfColumns && row >= 0 && row < fieldNumOfRows) {
                    if (cells[row][column].isFixed()) {
                        needCancel = true;
                    }
                } else {
                    needCancel = true;
                }
            }
        }

        // Horizontal failures undo the rotation before the vertical passes run.
        if (needCancel) {
            figure.cancelRotating();
        }

        //look for fixed block above and stick to it
        topWall = fieldNumOfRows;
        bottomWall = -1;
        for (int i=0; i<figure.getSize(); i++) {
            int column = figure.getFigureCell(i).getX();
            int row = figure.getFigureCell(i).getY();
            if (column >= 0 && column < fieldNumOfColumns && row >= 0 && row < fieldNumOfRows) {
                if (cells[row][column].isFixed() && row>bottomWall) {
                    bottomWall = row;
                }
            }
        }
        for (int i=0; i<figure.getSize(); i++) {
            int row = figure.getFigureCell(i).getY();
            if (row<topWall) {
                topWall=row;
            }
        }

        needChange = bottomWall>=topWall && bottomWall != -1 && topWall != fieldNumOfRows && figure.getY()>bottomWall;

        //look for top wall
        int topWallBlock = 0;
        boolean outOfTopWall = false;
        if (!needChange) {
            for (int i = 0; i < figure.getSize(); i++) {
                int row = figure.getFigureCell(i).getY();
                if (row < topWallBlock) {
                    topWallBlock = row;
                    outOfTopWall = true;
                }
            }
        }

        if (needChange) {
            figure.incY(bottomWall - topWall + 1);
        } else if (outOfTopWall) {
            figure.decY(topWallBlock);
        }

        if (needChange || outOfTopWall) {
            for (int i=0; i<figure.getSize(); i++) {
                int column = figure.getFigureCell(i).getX();
                int row = figure.getFigureCell(i).getY();
                if (column >= 0 && column < fieldNumOfColumns && row >= 0 && row < fieldNumOfRows) {
                    if (cells[row][column].isFixed()) {
                        needCancel = true;
                    }
                } else {
                    needCancel = true;
                }
            }
        }

        //look for fixed block below and stick to it
        topWall = fieldNumOfRows;
        for (int i=0; i<figure.getSize(); i++) {
            int column = figure.getFigureCell(i).getX();
            int row = figure.getFigureCell(i).getY();
            if (column >= 0 && column < fieldNumOfColumns && row >= 0 && row < fieldNumOfRows) {
                if (cells[row][column].isFixed() && row<topWall) {
                    topWall = row;
                }
            }
        }
        bottomWall = -1;
        for (int i=0; i<figure.getSize(); i++) {
            int row = figure.getFigureCell(i).getY();
            if (row>bottomWall) {
                bottomWall=row;
            }
        }

        needChange = topWall<=bottomWall && topWall != fieldNumOfRows && bottomWall != -1 && figure.getY()<topWall;

        //look for bottom wall
        int bottomWallBlock = fieldNumOfRows - 1;
        boolean outOfBottomWall = false;
        if (!needChange) {
            for (int i = 0; i < figure.getSize(); i++) {
                int row = figure.getFigureCell(i).getY();
                if (row > bottomWallBlock) {
                    bottomWallBlock = row;
                    outOfBottomWall = true;
                }
            }
        }

        if (needChange) {
            figure.incY(topWall - bottomWall - 1);
        } else if (outOfBottomWall) {
            // With 20 rows, a cell at row 21 gives decY(2).
            figure.decY(bottomWallBlock - fieldNumOfRows + 1);
        }

        if (needChange || outOfBottomWall) {
            for (int i=0; i<figure.getSize(); i++) {
                int column = figure.getFigureCell(i).getX();
                int row = figure.getFigureCell(i).getY();
                if (column >= 0 && column < fieldNumOfColumns && row >= 0 && row < fieldNumOfRows) {
                    if (cells[row][column].isFixed()) {
                        needCancel = true;
                    }
                } else {
                    needCancel = true;
                }
            }
        }

        // Fixed cells on both sides of the figure's x or y give no push at all; a rotation that
        // still lands on a fixed cell is cancelled as well. Without a cancel every cell is inside.
        for (int i=0; i<figure.getSize() && !needCancel; i++) {
            if (cells[figure.getFigureCell(i).getY()][figure.getFigureCell(i).getX()].isFixed()) {
                needCancel = true;
            }
        }

        if (needCancel) {
            figure.cancelRotating();
        }

        // Drawn whether or not the rotation stood; the clearFigure at the start removed the old
        // cells.
        setFigure();

    }

    /**
     * The ghost is fixed only when a fixed cell sits directly left or right of its position;
     * otherwise the action changes nothing.
     */
    public void stopGhost() {
        if (figure.getX() - 1 >= 0 && cells[figure.getY()][figure.getX()-1].isFixed() || figure.getX() + 1 < fieldNumOfColumns && cells[figure.getY()][figure.getX()+1].isFixed()) {
            fixFigure();
        }
    }

    /**
     * Removes one fixed cell: the first found in the figure's column, going down from the figure's
     * own row. A figure at row 2 above fixed cells in rows 7 to 9 clears row 7. Nothing above
     * drops into the gap, and the figure itself is not touched.
     */
    public void killCell() {

        int y = figure.getY();
        int x = figure.getX();
        for (int i = y; i < fieldNumOfRows; i++) {
            if (cells[i][x].isFixed()) {
                cells[i][x].replace(new Cell(context));
                cells[i][x].setFixed(false);
                cells[i][x].invalidate();
                break;
            }
        }
    }

    /**
     * Clears the bomb's cell and up to eight cells around it, drops the affected columns to close
     * the gap and brings in the next figure. Both timers are stopped first, and unlike fixFigure
     * no word check follows.
     */
    public void blowBomb() {
        gameManager.stopTimerDownMotion();
        gameManager.stopTimer();
        int[] columnDrop = new int[fieldNumOfColumns];
        int lowestRow;

        int x = figure.getFigureCell(0).getX();
        int y = figure.getFigureCell(0).getY();

        if (y-1>=0 && x-1>=0) {
            cells[y-1][x-1].replace(new Cell(context));
            cells[y-1][x-1].setFixed(false);
            cells[y-1][x-1].invalidate();
        }
        if (y-1>=0) {
            cells[y-1][x].replace(new Cell(context));
            cells[y-1][x].setFixed(false);
            cells[y-1][x].invalidate();
        }
        if (y-1>=0 && x+1<fieldNumOfColumns) {
            cells[y-1][x+1].replace(new Cell(context));
            cells[y-1][x+1].setFixed(false);
            cells[y-1][x+1].invalidate();
        }
        if (x-1>=0) {
            cells[y][x-1].replace(new Cell(context));
            cells[y][x-1].setFixed(false);
            cells[y][x-1].invalidate();
        }
        if (x+1<fieldNumOfColumns) {
            cells[y][x+1].replace(new Cell(context));
            cells[y][x+1].setFixed(false);
            cells[y][x+1].invalidate();
        }
        if (y+1<fieldNumOfRows && x-1>=0) {
            cells[y+1][x-1].replace(new Cell(context));
            cells[y+1][x-1].setFixed(false);
            cells[y+1][x-1].invalidate();
        }
        if (y+1<fieldNumOfRows) {
            cells[y+1][x].replace(new Cell(context));
            cells[y+1][x].setFixed(false);
            cells[y+1][x].invalidate();
        }
        if (y+1<fieldNumOfRows && x+1<fieldNumOfColumns) {
            cells[y+1][x+1].replace(new Cell(context));
            cells[y+1][x+1].setFixed(false);
            cells[y+1][x+1].invalidate();
        }
        cells[y][x].replace(new Cell(context));
        cells[y][x].setFixed(false);
        cells[y][x].invalidate();

        // Rows cleared in each column: 3 when there is a row above and a row below the bomb,
        // otherwise 2. With 20 rows, a bomb at row 5 clears rows 4 to 6, so each of its three
        // columns shifts down by 3 from row 6.
        int dropCounter = 2;

        if (y-1>=0 && y+1<fieldNumOfRows) {
            dropCounter = 3;
        }

        if (x-1>=0) {
            columnDrop[x - 1] = columnDrop[x - 1] + dropCounter;
        }
        columnDrop[x] = columnDrop[x] + dropCounter;
        if (x+1<fieldNumOfColumns) {
            columnDrop[x + 1] = columnDrop[x + 1] + dropCounter;
        }
        // lowestRow is the lowest cleared row, where dropCells starts.
        if (y+1<fieldNumOfRows) {
            lowestRow = y + 1;
        } else {
            lowestRow = y;
        }

        dropCells(columnDrop, lowestRow);

        takeNextFigure();
    }

    /**
     * Makes the figure part of the settled grid, then runs the word check before takeNextFigure.
     * The next figure is therefore tested for game over against the grid after any words were
     * cleared and dropped.
     */
    void fixFigure() {
        gameManager.stopTimerDownMotion();
        for (int i=0; i<figure.getSize(); i++) {
            int column;
            int row;
            column = figure.getFigureCell(i).getX();
            row = figure.getFigureCell(i).getY();
            cells[row][column].setFixed(true);
            cells[row][column].deleteBackgroundImage();
        }

        // setFigure copies the figure's cells back in, so their background image is removed a
        // second time afterwards.
        setFigure();
        for (int i=0; i<figure.getSize(); i++) {
            int column = figure.getFigureCell(i).getX();
            int row = figure.getFigureCell(i).getY();
            cells[row][column].deleteBackgroundImage();
        }
        gameManager.stopTimer();
        checkWordComplete();
        takeNextFigure();
        // The carried cells are dropped, so the next across move starts with new empty ones.
        hiddenCell = null;
        cellDown = null;
    }

    /**
     * Takes the figure off the grid without fixing it and without a word check.
     */
    void removeFigure() {
        gameManager.stopTimerDownMotion();
        clearFigure();
        gameManager.stopTimer();
        takeNextFigure();
    }

    /**
     * The next figure falls. A new figure is drawn and the timer restarted only when the game has
     * not ended.
     */
    private void takeNextFigure() {
        figure = nextFigure;
        // checkEnding tests the new figure's cells before they are drawn. On game over the figure
        // is left undrawn and nextFigure still points to the same object.
        if (!checkEnding()) {
            setFigure();
            nextFigure = getRandomFigure();
            gameManager.startTimer();
        }
    }

    /**
     * Reads each row as text, one character per cell with "-" for an empty letter so no word spans
     * a gap, and looks for every dictionary word in it. In the first row with a match, each match
     * is cleared, sent to the words view and counted. The score then grows by the number of
     * cleared cells, the columns drop, and the check runs again on the new grid, so words formed
     * by the drop score too. It stops after a pass that finds nothing.
     */
    void checkWordComplete() {
        String line;
        int position;
        int columnsCounter = 0;
        String word = "";
        int rowEndRemove=-1;
        int[] columnsDrop = new int[fieldNumOfColumns];

        for (int i=0; i<fieldNumOfRows; i++) {
            line = "";
            for (int j=0; j<fieldNumOfColumns; j++) {
                line = line + (cells[i][j].getLetter().equals("") ? "-" : cells[i][j].getLetter());
            }

            for (int j=dictionary.size()-1; j>=0; j--){
                word = dictionary.elementAt(j);
                // indexOf finds only the first place of a word, so a second copy in the same row
                // is left for the next pass. The line text is not rebuilt after clearing, so later
                // words are still matched against the letters as they were.
                position = line.indexOf(word);
                if (position > -1) {
                    int wordLength = word.length();
                    for (int k=position; k<position + wordLength; k++) {
                        cells[i][k].replace(new Cell(context));
                        cells[i][k].invalidate();
                        // A word inside a longer one clears the same cells again, so each letter
                        // counts once and a column drops by one however many words of this row
                        // cover it.
                        if (columnsDrop[k] == 0) {
                            columnsCounter++;
                        }
                        columnsDrop[k] = 1;
                        // rowEndRemove is the row that had a match. dropCells shifts columns
                        // down starting from that row.
                        rowEndRemove=i;
                    }
                    gameManager.setWordToWordsView(word);
                    dbManager.incWordsCounter(wordLength);
                }
            }
            // One row per pass: the drop starts from that row only, and the recursion below finds
            // the words of the other rows.
            if (rowEndRemove > -1) {
                break;
            }
        }
        // A row read as "--CAT-DOG-" with both words in the dictionary clears six cells, adds 6 to
        // the score and drops columns 2 to 4 and 6 to 8 by one from that row.
        if (columnsCounter>0) {
            if (preferences.getBoolean("sound", true)) {
                soundPool.play(soundIdComplete, 1, 1, 1, 0, 1);
            }
            gameManager.incScore(columnsCounter);
            dropCells(columnsDrop, rowEndRemove);
            checkWordComplete();
        }
    }

    /**
     * Works upward so every source cell is read before it is overwritten. A drop of 1 from row 7
     * copies row 6 into 7, then 5 into 6, and so on up to row 0 into 1.
     */
    private void dropCells(int[] columnsDrop, int rowEndRemove) {
        // every column with columnsDrop[i] > 0 is shifted down by columnsDrop[i] cells,
        // going up from rowEndRemove; the cell that was moved down loses its fixed flag
        for(int i=0;i<fieldNumOfColumns;i++) {
            if (columnsDrop[i]>0) {
                for(int j=rowEndRemove;(j - columnsDrop[i]) >= 0;j--) {
                    cells[j][i].replace(cells[j-columnsDrop[i]][i]);
                    cells[j][i].setFixed(cells[j-columnsDrop[i]][i].isFixed());
                    cells[j-columnsDrop[i]][i].setFixed(false);
                    cells[j][i].invalidate();
                }
            }
        }
    }

    /**
     * True, after opening the game-over dialog once, when any cell of the current figure lies on a
     * fixed cell.
     */
    private boolean checkEnding() {
        boolean alertIsShown = false;
        for (int i=0; i<figure.getSize(); i++) {
            int x = figure.getFigureCell(i).getX();
            int y = figure.getFigureCell(i).getY();
            if (cells[y][x].isFixed()) {
                gameEnding();
                alertIsShown = true;
                break;
            }
        }
        return alertIsShown;
    }

    /**
     * Builds a dialog with a title, a play-again question and two buttons. Both buttons first
     * empty the grid and reset the started flag through clearField. No then closes the dialog and
     * ends the game through GameManager; Yes starts a new game and then closes it.
     */
    public void gameEnding() {
        // Until it is answered, leaving and coming back does not restart the game behind it.
        gameManager.holdGame();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The back button and touches outside cannot close the dialog, so one of the two buttons
        // must be pressed.
        builder.setCancelable(false);
        final AlertDialog alert = builder.create();

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(context);
        title.setHeight((int) getResources().getDimension(R.dimen.pause_tittle_size));
        title.setMinimumHeight((int) getResources().getDimension(R.dimen.pause_tittle_size));
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(getResources().getColor(R.color.tittleBackground));
        title.setTextColor(getResources().getColor(R.color.tittleText));
        title.setAllCaps(true);
        title.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pause_tittle_text_size));
        title.setText(R.string.game_over);
        title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int padding = (int) getResources().getDimension(R.dimen.ending_message_padding);

        TextView message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setBackgroundColor(getResources().getColor(R.color.messageBackground));
        message.setTextColor(getResources().getColor(R.color.messageText));
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ending_message_text_size));
        message.setText(R.string.play_again_q);
        title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        message.setPadding(padding,padding,padding,padding);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END|Gravity.RIGHT);

        int buttonMargin = (int) getResources().getDimension(R.dimen.ending_button_margin);

        ModeActivity.MyButton cancel = new ModeActivity.MyButton(context);
        cancel.setBackgroundColor(getResources().getColor(R.color.negativeButtonBackground));
        cancel.setHeight((int) getResources().getDimension(R.dimen.ending_button_height));
        cancel.setMinimumHeight((int) getResources().getDimension(R.dimen.ending_button_height));
        cancel.setWidth((int) getResources().getDimension(R.dimen.ending_button_width));
        cancel.setMinimumWidth((int) getResources().getDimension(R.dimen.ending_button_width));
        cancel.setPadding(0,0,0,0);
        cancel.setTextColor(getResources().getColor(R.color.buttonText));
        cancel.setText(R.string.no);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ending_button_text_size));

        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cancelParams.setMargins(buttonMargin, buttonMargin, 0, buttonMargin);
        cancel.setLayoutParams(cancelParams);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearField();
                alert.cancel();
                gameManager.endGame();
            }
        });

        ModeActivity.MyButton startAgain = new ModeActivity.MyButton(context);
        startAgain.setBackgroundColor(getResources().getColor(R.color.positiveButtonBackground));
        startAgain.setHeight((int) getResources().getDimension(R.dimen.ending_button_height));
        startAgain.setMinimumHeight((int) getResources().getDimension(R.dimen.ending_button_height));
        startAgain.setWidth((int) getResources().getDimension(R.dimen.ending_button_width));
        startAgain.setMinimumWidth((int) getResources().getDimension(R.dimen.ending_button_width));
        startAgain.setPadding(0,0,0,0);
        startAgain.setTextColor(getResources().getColor(R.color.buttonText));
        startAgain.setText(R.string.yes);
        startAgain.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ending_button_text_size));

        LinearLayout.LayoutParams startAgainParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        startAgainParams.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
        startAgain.setLayoutParams(startAgainParams);

        startAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearField();
                gameManager.startGame();
                alert.cancel();
            }
        });

        buttons.addView(cancel);
        buttons.addView(startAgain);

        layout.addView(title);
        layout.addView(message);
        layout.addView(buttons);

        alert.setView(layout);
        alert.show();

    }

    /**
     * Empties every cell and its fixed flag, resets score, predictor and words, and marks the game
     * as not started, so the next start() draws new figures instead of restoring a saved field.
     */
    private void clearField(){
        for (int i=0; i<fieldNumOfRows; i++) {
            for (int j=0; j<fieldNumOfColumns; j++) {
                cells[i][j].replace(new Cell(context));
                cells[i][j].setFixed(false);
                cells[i][j].invalidate();
            }
        }
        gameManager.clearScore();
        gameManager.clearPredictor();
        gameManager.clearWords();
        dbManager.writeStarted(false);
    }

    /**
     * Serialises the grid as an object whose "cells" array holds one JSON text per cell in
     * row-major order, index column + row * columns, which is the order completeField reads back.
     * The falling figure's cells are included, since it is drawn into the grid.
     */
    String getFieldString() {
        JSONObject jsonField = new JSONObject();
        JSONArray jsonArrayCells = new JSONArray();

        int cellsLength = fieldNumOfRows*fieldNumOfColumns;
        String[] cellsString = new String[cellsLength];
        for (int i=0; i<fieldNumOfRows; i++) {
            for (int j=0; j<fieldNumOfColumns; j++) {
                cellsString[j + i * fieldNumOfColumns] = cells[i][j].getCellString();
            }
        }

        for (int i=0; i<cellsLength; i++) {
            jsonArrayCells.put(cellsString[i]);
        }

        try {
            jsonField.put("cells", jsonArrayCells);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonField.toString();
    }

    /**
     * Figures that are null are skipped, so nothing is written for them. No covered cell is
     * written as empty, as DBHelper starts it.
     */
    public void saveStatus() {
        // The saved field includes the drawn figure; completeField restores those cells, and
        // start() then draws the figure over them again.
        String fieldString = getFieldString();
        dbManager.writeField(fieldString);

        if (figure != null) {
            dbManager.writeCurrentFigure(figure.getFigureString());
        }

        if (nextFigure != null) {
            dbManager.writeNextFigure(nextFigure.getFigureString());
        }

        String hiddenString = "";
        if (hiddenCell != null) {
            hiddenString = hiddenCell.getCellString();
        }
        dbManager.writeHiddenCell(hiddenString);
    }

}

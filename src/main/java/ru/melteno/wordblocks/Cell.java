/*
 * Draws one square grid cell holding an optional letter over either a flat colour or a drawable
 * resource, and converts its state to and from JSON. Its size comes only from setCellSize, 50
 * pixels by default, which onMeasure reports whatever the parent allows. Top and left edge lines
 * are always drawn, right and bottom only after setCellRowEnd or setCellColumnEnd. getCellString
 * writes the colours, fixed flag and letter under the keys the JSON constructors read; the
 * background id is not written and is passed separately to the three-argument JSON constructor.
 */
package ru.melteno.wordblocks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class Cell extends View {
    protected float cellWidth = 50, cellHeight = 50;
    int lineColor, bgColor;
    protected Paint pRect = new Paint();
    Paint pLetter = new Paint();
    /**
     * -1 means no drawable; any other value is a drawable resource id that replaces the flat
     * colour when drawing.
     */
    int idBackground = -1;
    Drawable background;
    boolean fixed = false;

    /**
     * Empty by default, so a new cell draws no text.
     */
    private String letter = "";

    static final String LINE_COLOR = "lineColor";
    static final String BG_COLOR = "bgColor";
    static final String FIXED = "fixed";
    static final String LETTER = "letter";
    static final String ID_BACKGROUND = "idBackground";

    protected boolean rowEnd = false, colEnd = false;

    public Cell(Context context) {
        super(context);
        lineColor = Color.GRAY;
        bgColor = getResources().getColor(R.color.defCellBackground);
    }

    public Cell(Context context, int colorLine, int colorBack) {
        super(context);

        lineColor = colorLine;
        bgColor = colorBack;
    }

    public Cell(Context context, int colorLine, int colorBack, int idBackground) {
        super(context);

        this.idBackground = idBackground;
        lineColor = colorLine;
        bgColor = colorBack;
    }

    public Cell(Context context, JSONObject c) {
        super(context);
        // Fields are read in order, so on a missing or mistyped key the ones before it keep their
        // values and the rest stay at defaults; e.g. JSON lacking "fixed" sets both colours but
        // leaves fixed false and the letter empty.
        try {
            lineColor = c.getInt(LINE_COLOR);
            bgColor = c.getInt(BG_COLOR);
            fixed = c.getBoolean(FIXED);
            letter = c.getString(LETTER);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Cell(Context context, JSONObject c, int id) {
        super(context);
        try {
            idBackground = id;

            lineColor = c.getInt(LINE_COLOR);
            bgColor = c.getInt(BG_COLOR);
            fixed = c.getBoolean(FIXED);
            letter = c.getString(LETTER);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onMeasure(int widthSize, int heightSize) {
        // The measure specs are ignored, so a 50-pixel cell stays 50x50 even in a smaller parent.
        setMeasuredDimension((int) cellWidth, (int) cellHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // In the drawable branch pRect's colour is not set, so edge lines keep whatever colour
        // pRect last had.
        if (idBackground != -1) {
            background = getResources().getDrawable(idBackground);
            setBackground(background);
        } else {
            canvas.drawColor(bgColor);
            pRect.setColor(lineColor);
        }
        canvas.drawLine(0, 0, cellWidth, 0, pRect);
        canvas.drawLine(0, 0, 0, cellHeight, pRect);

        // The right and bottom lines sit one pixel inside, e.g. x = 49 for a 50-wide cell, so they
        // fall within the measured area.
        if (rowEnd)
            canvas.drawLine(cellWidth - 1, 0, cellWidth - 1, cellHeight, pRect);
        if (colEnd)
            canvas.drawLine(cellWidth, cellHeight - 1, 0, cellHeight - 1, pRect);

        pLetter.setColor(Color.WHITE);
        // Text size and position scale with height: for 50 the size is 40, drawn at x = 5 with
        // baseline y = 40.
        pLetter.setTextSize((float) (cellHeight * 0.8));
        canvas.drawText(letter.toUpperCase(), (float) (cellHeight * 0.1), (float) (cellHeight * 0.8), pLetter);
    }

    public void setLetter(String letter) {
        this.letter = letter;
        invalidate();
    }

    public String getLetter() {
        return letter;
    }

    /**
     * Line and fill get the same colour, so edge lines vanish into the fill; a set drawable id
     * still takes precedence.
     */
    public void setColor(int colorLine) {
        lineColor = colorLine;
        bgColor = colorLine;
        invalidate();
    }

    /**
     * Copies colours, letter and background id but not the fixed flag, size or edge flags, and
     * does not invalidate, so the caller must redraw.
     */
    public void replace(Cell cell) {
        this.lineColor = cell.lineColor;
        this.bgColor = cell.bgColor;
        this.letter = cell.letter;
        this.idBackground = cell.idBackground;
    }

    public void setFixed(boolean value) {
        fixed = value;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setCellSize(int size) {
        // The new size shows only after the next measure pass; this method requests no layout.
        cellWidth = cellHeight = size;
    }

    public void setBackground(int r) {
        // An int overload beside View.setBackground(Drawable); onDraw reloads the drawable from
        // this id.
        idBackground = r;
        background = getResources().getDrawable(idBackground);
        invalidate();
    }

    public void setCellRowEnd() {
        rowEnd = true;
    }

    public void setCellColumnEnd() {
        colEnd = true;
    }

    public String getCellString() {
        JSONObject json = new JSONObject();
        // A JSONException is only logged, and the keys already put are still returned.
        try {
            json.put(LINE_COLOR, lineColor);
            json.put(BG_COLOR, bgColor);
            json.put(FIXED, fixed);
            json.put(LETTER,letter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void deleteBackgroundImage() {
        // Resets to the flat-colour drawing path.
        idBackground = -1;
        background = null;
        invalidate();
    }
}

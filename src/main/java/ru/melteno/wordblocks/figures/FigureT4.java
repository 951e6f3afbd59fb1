/*
 * Defines the T-shaped letter piece: createFigure places the cells round the spawn point, the
 * rotate hooks move them by fixed relative steps about cell 0, and getCheckWords reads the letters
 * row by row at every angle. Each hook expects the layout the previous quarter turn left; applied
 * as rotate90, rotate180, rotate270, rotate0 they turn the T clockwise and back to its start.
 */
package ru.melteno.wordblocks.figures;

import android.content.Context;

import org.json.JSONObject;

import ru.melteno.wordblocks.R;
import ru.melteno.wordblocks.settings.GameSettings;

/**
 * A T piece: three cells in a row with a fourth cell below the middle one. Cell 0 is the middle
 * cell and the pivot, so it never moves when turning.
 */
public class FigureT4 extends Figure {
  // Первая инициализация
  public FigureT4(Context context, GameSettings settings) {
    super(context, settings, 4);
  }
  
  // Вторая инициализация
  public FigureT4(Context context, JSONObject jsonObject) {
    super(context, jsonObject);
  }

  @Override
  protected void createFigure() {
    // With x=5 and y=0 the cells are at (5,0), (4,0), (6,0) and (5,1).
    figureCells[0] = new FigureCell(context, x, y);
    figureCells[1] = new FigureCell(context, x - 1, y);
    figureCells[2] = new FigureCell(context, x + 1, y);
    figureCells[3] = new FigureCell(context, x, y + 1);
  }

  /**
   * Closes the cycle, returning cells 1, 2 and 3 to (4,0), (6,0) and (5,1).
   */
  @Override
  protected void rotate0() {
    figureCells[0].y = figureCells[0].y;
    figureCells[1].y = figureCells[1].y - 1;
    figureCells[2].y = figureCells[2].y + 1;
    figureCells[3].y = figureCells[3].y + 1;

    figureCells[0].x = figureCells[0].x;
    figureCells[1].x = figureCells[1].x - 1;
    figureCells[2].x = figureCells[2].x + 1;
    figureCells[3].x = figureCells[3].x - 1;
  }

  /**
   * Clockwise quarter turn from the start, y growing downward: cell 1 moves from (4,0) to (5,-1),
   * cell 2 from (6,0) to (5,1) and the stem, cell 3, from (5,1) to (4,0), pointing left.
   */
  @Override
  protected void rotate90() {
    figureCells[0].y = figureCells[0].y;
    figureCells[1].y = figureCells[1].y - 1;
    figureCells[2].y = figureCells[2].y + 1;
    figureCells[3].y = figureCells[3].y - 1;

    figureCells[0].x = figureCells[0].x;
    figureCells[1].x = figureCells[1].x + 1;
    figureCells[2].x = figureCells[2].x - 1;
    figureCells[3].x = figureCells[3].x - 1;
  }

  /**
   * From the 90° layout the T stands on its head: 2, 0, 1 fill the row from x=4 to 6 and cell 3
   * sits above at (5,-1).
   */
  @Override
  protected void rotate180() {
    figureCells[0].y = figureCells[0].y;
    figureCells[1].y = figureCells[1].y + 1;
    figureCells[2].y = figureCells[2].y - 1;
    figureCells[3].y = figureCells[3].y - 1;

    figureCells[0].x = figureCells[0].x;
    figureCells[1].x = figureCells[1].x + 1;
    figureCells[2].x = figureCells[2].x - 1;
    figureCells[3].x = figureCells[3].x + 1;
  }

  /**
   * From the 180° layout: cell 2 goes on top at (5,-1), cell 1 below at (5,1) and the stem to the
   * right at (6,0).
   */
  @Override
  protected void rotate270() {
    figureCells[0].y = figureCells[0].y;
    figureCells[1].y = figureCells[1].y + 1;
    figureCells[2].y = figureCells[2].y - 1;
    figureCells[3].y = figureCells[3].y + 1;

    figureCells[0].x = figureCells[0].x;
    figureCells[1].x = figureCells[1].x - 1;
    figureCells[2].x = figureCells[2].x + 1;
    figureCells[3].x = figureCells[3].x + 1;
  }

  @Override
  public int getType() {
      return TYPE_WITH_LETTERS;
  }

  @Override
  int getIdBackground() {
    return NO_BACKGROUND;
  }

  @Override
  int getBgColor() {
    return context.getResources().getColor(R.color.figureT4);
  }

  @Override
  int getLineColor() {
      return NO_BACKGROUND;
  }

  @Override
  public int getMoving() {
      return Figure.MOVING_USUALLY;
  }

  @Override
  public int getAction() {
      return Figure.ACTION_ROTATE_FIGURE;
  }

  @Override
  public int getOnFixedAction() {
      return Figure.ACTION_FIX_FIGURE;
  }

  @Override
  public int getShape() {
      return Figure.SHAPE_FIGURE_T4;
  }

  @Override
  public String getActionSound() {
      return Figure.SOUND_ROTATE;
  }

  @Override
  public String getOnFixedActionSound() {
       return Figure.SOUND_FIXED;
  }

  /**
   * The letters as a player reads them, row by row, at each of the four angles.
   */
  @Override
  void getCheckWords() {
    // Cleared first so a repeated call does not keep older strings.
    checkWords.clear();

    checkWords.add(figureCells[1].getLetter() +
            figureCells[0].getLetter() +
            figureCells[2].getLetter() +
            figureCells[3].getLetter()); //1 0 2 3

    // At 90° cell 1 is alone on top, then 3 and 0 share a row, then 2.
    checkWords.add(figureCells[1].getLetter() +
            figureCells[3].getLetter() +
            figureCells[0].getLetter() +
            figureCells[2].getLetter()); //1 3 0 2

    checkWords.add(figureCells[3].getLetter() +
            figureCells[2].getLetter() +
            figureCells[0].getLetter() +
            figureCells[1].getLetter()); //3 2 0 1

    // At 270° the stem, cell 3, reads after the pivot in the middle row.
    checkWords.add(figureCells[2].getLetter() +
            figureCells[0].getLetter() +
            figureCells[3].getLetter() +
            figureCells[1].getLetter()); //2 0 3 1
  }
}

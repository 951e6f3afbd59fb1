/*
 * Defines the S-shaped letter piece: createFigure lays out two offset pairs, each rotate hook
 * moves the cells by fixed relative steps, and getCheckWords reads the letters at all four angles.
 * Each hook expects the layout the previous quarter turn left; rotate90, rotate180, rotate270 and
 * rotate0 in that order cycle back to the start, and both lying layouts share one set of squares,
 * as do both standing ones, so turning does not drift the piece.
 */
package ru.melteno.wordblocks.figures;

import android.content.Context;

import org.json.JSONObject;

import ru.melteno.wordblocks.R;
import ru.melteno.wordblocks.settings.GameSettings;

/**
 * An S piece: cells 2 and 3 on top, 0 and 1 below and one column to the left. Cell 1 is the
 * pivot of the first turn; the footprint alternates between the lying and the standing S.
 */
public class FigureS4 extends Figure {
  // Первая инициализация
  public FigureS4(Context context, GameSettings settings) {
    super(context, settings, 4);
  }
  
  // Вторая инициализация
  public FigureS4(Context context, JSONObject jsonObject) {
    super(context, jsonObject);
  }

  @Override
  protected void createFigure() {
    // With x=5 and y=0 the cells are at (4,1), (5,1), (5,0) and (6,0).
    figureCells[0] = new FigureCell(context, x - 1, y + 1);
    figureCells[1] = new FigureCell(context, x, y + 1);
    figureCells[2] = new FigureCell(context, x, y);
    figureCells[3] = new FigureCell(context, x + 1, y);
  }

  /**
   * Closes the cycle: 0 goes from (6,2) to (4,1) and 3 from (5,0) to (6,0), restoring
   * createFigure's layout.
   */
  @Override
  protected void rotate0() {
    figureCells[0].y = figureCells[0].y - 1;
    figureCells[1].y = figureCells[1].y;
    figureCells[2].y = figureCells[2].y - 1;
    figureCells[3].y = figureCells[3].y;

    figureCells[0].x = figureCells[0].x - 2;
    figureCells[1].x = figureCells[1].x - 1;
    figureCells[2].x = figureCells[2].x;
    figureCells[3].x = figureCells[3].x + 1;
  }

  /**
   * Quarter turn about cell 1 at (5,1): cell 0 goes from (4,1) to (5,0), cell 2 from (5,0) to
   * (6,1) and cell 3 from (6,0) to (6,2), giving a standing S in columns 5 and 6.
   */
  @Override
  protected void rotate90() {
    figureCells[0].y = figureCells[0].y - 1;
    figureCells[1].y = figureCells[1].y;
    figureCells[2].y = figureCells[2].y + 1;
    figureCells[3].y = figureCells[3].y + 2;

    figureCells[0].x = figureCells[0].x + 1;
    figureCells[1].x = figureCells[1].x;
    figureCells[2].x = figureCells[2].x + 1;
    figureCells[3].x = figureCells[3].x;
  }

  /**
   * From standing to lying again: cells 1 and 0 land on the top row at (5,0) and (6,0), cells 3
   * and 2 below at (4,1) and (5,1), the same squares as at the start.
   */
  @Override
  protected void rotate180() {
    figureCells[0].y = figureCells[0].y;
    figureCells[1].y = figureCells[1].y - 1;
    figureCells[2].y = figureCells[2].y;
    figureCells[3].y = figureCells[3].y - 1;

    figureCells[0].x = figureCells[0].x + 1;
    figureCells[1].x = figureCells[1].x;
    figureCells[2].x = figureCells[2].x - 1;
    figureCells[3].x = figureCells[3].x - 2;
  }

  /**
   * Back to standing on the same squares as after rotate90, now with 3 at the top, 2 and 1 in the
   * middle row and 0 at the bottom.
   */
  @Override
  protected void rotate270() {
    figureCells[0].y = figureCells[0].y + 2;
    figureCells[1].y = figureCells[1].y + 1;
    figureCells[2].y = figureCells[2].y;
    figureCells[3].y = figureCells[3].y - 1;

    figureCells[0].x = figureCells[0].x;
    figureCells[1].x = figureCells[1].x + 1;
    figureCells[2].x = figureCells[2].x;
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
    return context.getResources().getColor(R.color.figureS4);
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
      return Figure.SHAPE_FIGURE_S4;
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
    // Emptied first so a repeated call starts from an empty list.
    checkWords.clear();

    // Start layout: top row 2 3, bottom row 0 1.
    checkWords.add(figureCells[2].getLetter() +
            figureCells[3].getLetter() +
            figureCells[0].getLetter() +
            figureCells[1].getLetter()); //2 3 0 1

    checkWords.add(figureCells[0].getLetter() +
            figureCells[1].getLetter() +
            figureCells[2].getLetter() +
            figureCells[3].getLetter()); //0 1 2 3

    // After rotate180 the top row is 1 0 and the bottom 3 2.
    checkWords.add(figureCells[1].getLetter() +
            figureCells[0].getLetter() +
            figureCells[3].getLetter() +
            figureCells[2].getLetter()); //1 0 3 2

    checkWords.add(figureCells[3].getLetter() +
            figureCells[2].getLetter() +
            figureCells[1].getLetter() +
            figureCells[0].getLetter()); //3 2 1 0
  }
}

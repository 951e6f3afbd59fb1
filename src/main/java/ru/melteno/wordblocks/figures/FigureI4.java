/*
 * Defines the straight four-cell figure. It spawns as a horizontal bar and turns between row and
 * column around cell 2. It carries random letters, rotates as its action and reports
 * ACTION_FIX_FIGURE when fixed.
 */
package ru.melteno.wordblocks.figures;

import android.content.Context;

import org.json.JSONObject;

import ru.melteno.wordblocks.R;
import ru.melteno.wordblocks.settings.GameSettings;

public class FigureI4 extends Figure {
  // Первая инициализация
  public FigureI4(Context context, GameSettings settings) {
    super(context, settings, 4);
  }
  
  // Вторая инициализация
  public FigureI4(Context context, JSONObject jsonObject) {
    super(context, jsonObject);
  }

  @Override
  protected void createFigure() {
    // With anchor x 5, the cells sit at columns 3, 4, 5 and 6 of row y, and cell 2 is on the
    // anchor.
    figureCells[0] = new FigureCell(context, x - 2, y);
    figureCells[1] = new FigureCell(context, x - 1, y);
    figureCells[2] = new FigureCell(context, x, y);
    figureCells[3] = new FigureCell(context, x + 1, y);
  }

  @Override
  protected void rotate0() {
    figureCells[0].y = figureCells[0].y - 2;
    figureCells[1].y = figureCells[1].y - 1;
    figureCells[2].y = figureCells[2].y;
    figureCells[3].y = figureCells[3].y + 1;
    
    figureCells[0].x = figureCells[0].x - 2;
    figureCells[1].x = figureCells[1].x - 1;
    figureCells[2].x = figureCells[2].x;
    figureCells[3].x = figureCells[3].x + 1;
  }
  
  /**
   * From the spawn row, cells 0, 1 and 3 move to column x at rows y-2, y-1 and y+1. Cell 2 has
   * zero offsets in every step, so it is the pivot.
   */
  @Override
  protected void rotate90() {
    figureCells[0].y = figureCells[0].y - 2;
    figureCells[1].y = figureCells[1].y - 1;
    figureCells[2].y = figureCells[2].y;
    figureCells[3].y = figureCells[3].y + 1;

    figureCells[0].x = figureCells[0].x + 2;
    figureCells[1].x = figureCells[1].x + 1;
    figureCells[2].x = figureCells[2].x;
    figureCells[3].x = figureCells[3].x - 1;
  }

  /**
   * Lays the column back as a row reversed from spawn: cell 0 at x+2, cell 1 at x+1 and cell 3 at
   * x-1.
   */
  @Override
  protected void rotate180() {
    figureCells[0].y = figureCells[0].y + 2;
    figureCells[1].y = figureCells[1].y + 1;
    figureCells[2].y = figureCells[2].y;
    figureCells[3].y = figureCells[3].y - 1;

    figureCells[0].x = figureCells[0].x + 2;
    figureCells[1].x = figureCells[1].x + 1;
    figureCells[2].x = figureCells[2].x;
    figureCells[3].x = figureCells[3].x - 1;
  }

  /**
   * Makes a column again, with cell 0 at row y+2 and cell 3 at y-1; rotate0 then restores the
   * spawn row and closes the cycle.
   */
  @Override
  protected void rotate270() {
    figureCells[0].y = figureCells[0].y + 2;
    figureCells[1].y = figureCells[1].y + 1;
    figureCells[2].y = figureCells[2].y;
    figureCells[3].y = figureCells[3].y - 1;

    figureCells[0].x = figureCells[0].x - 2;
    figureCells[1].x = figureCells[1].x - 1;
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
    // Fill colour taken from the figureI4 colour resource each time a cell is built.
    return context.getResources().getColor(R.color.figureI4);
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
      return Figure.SHAPE_FIGURE_I4;
  }

  @Override
  public String getActionSound() {
      return Figure.SOUND_ROTATE;
  }

  @Override
  public String getOnFixedActionSound() {
       return Figure.SOUND_FIXED;
  }

  @Override
  void getCheckWords() {
    // Only the two reading directions along the bar are tested: spawn order and its reverse.
    checkWords.clear();
    
    checkWords.add(figureCells[0].getLetter() +
            figureCells[1].getLetter() +
            figureCells[2].getLetter() +
            figureCells[3].getLetter()); //0 1 2 3

    checkWords.add(figureCells[3].getLetter() +
            figureCells[2].getLetter() +
            figureCells[1].getLetter() +
            figureCells[0].getLetter()); //3 2 1 0
  }
}

/*
 * Defines a four-cell figure: a three-cell bar with cell 3 hooked beside the end cell 2. It
 * carries random letters, rotates as its action and reports ACTION_FIX_FIGURE when fixed. Four
 * fixed letter orders are tested against the stop list.
 */
package ru.melteno.wordblocks.figures;

import android.content.Context;

import org.json.JSONObject;

import ru.melteno.wordblocks.R;
import ru.melteno.wordblocks.settings.GameSettings;

public class FigureJ4 extends Figure {
  // Первая инициализация
  public FigureJ4(Context context, GameSettings settings) {
    super(context, settings, 4);
  }
  
  // Вторая инициализация
  public FigureJ4(Context context, JSONObject jsonObject) {
    super(context, jsonObject);
  }

  @Override
  protected void createFigure() {
    // Cells 1, 0 and 2 fill row y at columns x-1, x and x+1, and cell 3 sits at x+1 on row y+1,
    // next to cell 2.
    figureCells[0] = new FigureCell(context, x, y);
    figureCells[1] = new FigureCell(context, x - 1, y);
    figureCells[2] = new FigureCell(context, x + 1, y);
    figureCells[3] = new FigureCell(context, x + 1, y + 1);
  }

  @Override
  protected void rotate0() {
    // Returns every cell from the 270 layout to its spawn position; cell 0 is the middle of the
    // bar in all four layouts.
    figureCells[0].y = figureCells[0].y - 1;
    figureCells[1].y = figureCells[1].y - 2;
    figureCells[2].y = figureCells[2].y;
    figureCells[3].y = figureCells[3].y + 1;

    figureCells[0].x = figureCells[0].x + 1;
    figureCells[1].x = figureCells[1].x;
    figureCells[2].x = figureCells[2].x + 2;
    figureCells[3].x = figureCells[3].x + 1;
  }

  @Override
  protected void rotate90() {
    // From spawn this makes a column at x+1, with cell 1 at row y, cell 0 at y+1 and cell 2 at
    // y+2; cell 3 moves to (x, y+2), beside cell 2.
    figureCells[0].y = figureCells[0].y + 1;
    figureCells[1].y = figureCells[1].y;
    figureCells[2].y = figureCells[2].y + 2;
    figureCells[3].y = figureCells[3].y + 1;

    figureCells[0].x = figureCells[0].x + 1;
    figureCells[1].x = figureCells[1].x + 2;
    figureCells[2].x = figureCells[2].x;
    figureCells[3].x = figureCells[3].x - 1;
  }

  @Override
  protected void rotate180() {
    // Lays the bar on row y+1, with cell 2 at x-1, cell 0 at x and cell 1 at x+1; cell 3 moves to
    // (x-1, y), next to cell 2.
    figureCells[0].y = figureCells[0].y;
    figureCells[1].y = figureCells[1].y + 1;
    figureCells[2].y = figureCells[2].y - 1;
    figureCells[3].y = figureCells[3].y - 2;

    figureCells[0].x = figureCells[0].x - 1;
    figureCells[1].x = figureCells[1].x;
    figureCells[2].x = figureCells[2].x - 2;
    figureCells[3].x = figureCells[3].x - 1;
  }
  
  @Override
  protected void rotate270() {
    // Stands the bar on column x-1, with cell 2 at row y, cell 0 at y+1 and cell 1 at y+2; cell 3
    // moves to (x, y), next to cell 2.
    figureCells[0].y = figureCells[0].y;
    figureCells[1].y = figureCells[1].y + 1;
    figureCells[2].y = figureCells[2].y - 1;
    figureCells[3].y = figureCells[3].y;

    figureCells[0].x = figureCells[0].x - 1;
    figureCells[1].x = figureCells[1].x - 2;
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
    return context.getResources().getColor(R.color.figureJ4);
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
      return Figure.SHAPE_FIGURE_J4;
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
    // Builds four letter orders from the index sequences noted after each one; checkLetters
    // rejects the letters if any order contains a stop-list entry.
    checkWords.clear();

    checkWords.add(figureCells[1].getLetter() +
            figureCells[0].getLetter() +
            figureCells[3].getLetter() +
            figureCells[2].getLetter()); //1 0 3 2

    checkWords.add(figureCells[1].getLetter() +
            figureCells[2].getLetter() +
            figureCells[0].getLetter() +
            figureCells[3].getLetter()); //1 2 0 3

    checkWords.add(figureCells[2].getLetter() +
            figureCells[3].getLetter() +
            figureCells[0].getLetter() +
            figureCells[1].getLetter()); //2 3 0 1

    checkWords.add(figureCells[3].getLetter() +
            figureCells[0].getLetter() +
            figureCells[2].getLetter() +
            figureCells[1].getLetter()); //3 0 2 1
  }
}

package ru.melteno.wordblocks.figures;

import android.content.Context;

import org.json.JSONObject;

import ru.melteno.wordblocks.R;
import ru.melteno.wordblocks.settings.GameSettings;

/**
 * A single letter cell that passes over other cells (MOVING_ACROSS); FieldView keeps the cell it
 * covers in hiddenCell. Its action stops it beside a fixed cell, where it stays as a letter.
 */
public class Ghost extends Figure {
  // Первая инициализация
  public Ghost(Context context, GameSettings settings) {
    super(context, settings, 1);
  }

  // Вторая инициализация
  public Ghost(Context context, JSONObject jsonObject) {
    super(context, jsonObject);
  }

  @Override
  protected void createFigure() {
    // The cell sits at the spawn point, which FieldView.stopGhost reads as the figure's x and y.
    figureCells[0] = new FigureCell(context, x, y, getIdBackground());
  }

  /**
   * One cell looks the same at every angle, so the hooks are empty.
   */
  @Override
  protected void rotate0() {

  }

  @Override
  protected void rotate90() {

  }

  @Override
  protected void rotate180() {

  }

  @Override
  protected void rotate270() {

  }

  @Override
  public int getType() {
      return TYPE_WITH_LETTERS;
  }

  @Override
  int getIdBackground() {
      return R.drawable.ghost;
  }

  /**
   * Once fixed, the cell loses the ghost drawable and shows this colour like any letter cell.
   */
  @Override
  int getBgColor() {
    return context.getResources().getColor(R.color.figureO1);
  }

  @Override
  int getLineColor() {
      return NO_BACKGROUND;
  }

  @Override
  public int getMoving() {
      return Figure.MOVING_ACROSS;
  }

  @Override
  public int getAction() {
      return Figure.ACTION_STOP_GHOST;
  }

  @Override
  public int getOnFixedAction() {
      return Figure.ACTION_FIX_FIGURE;
  }

  @Override
  public int getShape() {
      return Figure.SHAPE_GHOST;
  }

  @Override
  public String getActionSound() {
      return Figure.SOUND_FIXED;
  }

  @Override
  public String getOnFixedActionSound() {
       return Figure.SOUND_FIXED;
  }

  @Override
  void getCheckWords() {
    checkWords.clear();

    checkWords.add(figureCells[0].getLetter()); //0
  }
}

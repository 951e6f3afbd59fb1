package ru.melteno.wordblocks.figures;

import android.content.Context;

import org.json.JSONObject;

import ru.melteno.wordblocks.R;
import ru.melteno.wordblocks.settings.GameSettings;

/**
 * A single letter cell. FieldView builds it for any shape code it does not know, so its own code
 * is one that no case there matches.
 */
public class FigureO1 extends Figure {
  // Первая инициализация
  public FigureO1(Context context, GameSettings settings) {
    super(context, settings, 1);
  }

  // Вторая инициализация
  public FigureO1(Context context, JSONObject jsonObject) {
    super(context, jsonObject);
  }

  @Override
  protected void createFigure() {
    // The one cell sits at the spawn point, (5,0) with 10 columns.
    figureCells[0] = new FigureCell(context, x, y);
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
    return NO_BACKGROUND;
  }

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
      return 100;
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
    checkWords.clear();

    checkWords.add(figureCells[0].getLetter()); //0
  }
}

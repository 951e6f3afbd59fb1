/*
 * Defines a one-cell figure that shows a drawable background and carries no letters. Both its
 * action and its on-fixed action blow it up with the blow sound. It is built fresh from the
 * settings or restored from saved JSON through the base constructors.
 */
package ru.melteno.wordblocks.figures;

import android.content.Context;

import org.json.JSONObject;

import ru.melteno.wordblocks.R;
import ru.melteno.wordblocks.settings.GameSettings;

// Бомба
public class Bomb extends Figure {
  // Вторая инициализация
  public Bomb(Context context, JSONObject jsonObject) {
    super(context, jsonObject);
  }

  // Первая инициализация
  public Bomb(Context context, GameSettings _settings) {
    // Size 1 makes the base allocate a single cell, and TYPE_NO_LETTERS skips the random letters
    // and the stop-list check.
    super(context, _settings, 1);
  }

  /**
   * A single cell has no layout to turn, so all four rotation steps leave it where it is.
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
  void getCheckWords() {
      
  }

  @Override
  public int getType() {
    return TYPE_NO_LETTERS;
  }

  @Override
  protected void createFigure() {
    // Uses the constructor that takes a background id, so the cell shows the bomb drawable instead
    // of the zero colours below.
    figureCells[0] = new Figure.FigureCell(context, x, y, getIdBackground());
  }

  @Override
  int getIdBackground() {
      return R.drawable.bomb;
  }

  @Override
  int getBgColor() {
      return 0;
  }

  @Override
  int getLineColor() {
      return 0;
  }

  @Override
  public int getMoving() {
      return Figure.MOVING_USUALLY;
  }

  @Override
  public int getAction() {
      return Figure.ACTION_BLOW_BOMB;
  }

  @Override
  public int getOnFixedAction() {
      return Figure.ACTION_BLOW_BOMB;
  }

  @Override
  public int getShape() {
      return Figure.SHAPE_BOMB;
  }

  @Override
  public String getActionSound() {
      return Figure.SOUND_BLOW;
  }

  @Override
  public String getOnFixedActionSound() {
      return Figure.SOUND_BLOW;
  }
}

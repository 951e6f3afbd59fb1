/*
 * Holds the shared state and behaviour of a falling block: cells with grid positions and a Cell
 * each, plus an anchor position and a rotation angle. A fresh figure starts at the middle column
 * of row 0 and lets its subclass lay out the cells. If it carries letters, it then draws
 * consonant-vowel letters until no check word built by the subclass contains a stop-list entry. A
 * saved figure is rebuilt from the JSON text that getFigureString produces. Moves shift cells and
 * anchor together, rotate keeps a backup that cancelRotating restores, and all figures share one
 * static SoundPool.
 */
package ru.melteno.wordblocks.figures;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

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

import ru.melteno.wordblocks.Cell;
import ru.melteno.wordblocks.R;
import ru.melteno.wordblocks.settings.GameSettings;

public abstract class Figure {
  // Типы фигур
  final static int TYPE_WITH_LETTERS = 0;
  /**
   * The settings constructor assigns random letters only when getType returns TYPE_WITH_LETTERS,
   * so any other type keeps letterless cells.
   */
  final static int TYPE_NO_LETTERS = 1;
  // Фоны
  public final static int NO_BACKGROUND = -1;
  // Константы
  // Действия
  public final static int ACTION_STOP_GHOST = 101;
  public final static int ACTION_KILL_CELL = 102;
  public final static int ACTION_CHANGE_LETTER = 103;
  public final static int ACTION_BLOW_BOMB = 104;
  public final static int ACTION_ROTATE_FIGURE = 901;
  public final static int ACTION_FIX_FIGURE = 902;
  public final static int ACTION_REMOVE_FIGURE = 903;
  // Фигуры
  public final static int SHAPE_GHOST = 101;
  public final static int SHAPE_KILLER = 102;
  public final static int SHAPE_JOKER = 103;
  public final static int SHAPE_BOMB = 104;
  public final static int SHAPE_FIGURE_I4 = 401;
  public final static int SHAPE_FIGURE_O4 = 402;
  public final static int SHAPE_FIGURE_S4 = 403;
  public final static int SHAPE_FIGURE_T4 = 404;
  public final static int SHAPE_FIGURE_Z4 = 405;
  public final static int SHAPE_FIGURE_L4 = 406;
  public final static int SHAPE_FIGURE_J4 = 407;
  // Движение
  public final static int MOVING_USUALLY = 0;
  public final static int MOVING_ACROSS = 1;
  // Проверяемые сочетания букв
  Vector<String> checkWords;
  // Стоп-список
  Vector<String> stopList;
  // Контекст
  Context context;
  // Массив ячеек
  private FigureCell[] _figureCells;
  /**
   * Each subclass relies on this cell order, because its rotation steps and getCheckWords address
   * cells by index; _figureCells holds the copy taken by the last rotate.
   */
  FigureCell[] figureCells;
  // Координаты
  int x;
  /**
   * The move methods change the anchor in step with the cells, while rotation changes only the
   * cells.
   */
  int y;
  /**
   * Angle held before the last rotate; cancelRotating puts it back, and it is saved with the
   * figure.
   */
  private int _rotation;
  /**
   * rotate moves this through 0, 90, 180 and 270, and treats any other value like 270 by turning
   * to 0.
   */
  private int rotation = 0;
  // Размер (количество ячеек в фигуре)
  private int size = 0;
  // Звук
  private static SoundPool soundPool;
  // Звуки
  public final static String SOUND_MOVING = "sound_moving.mp3";
  public final static String SOUND_COMPLETE = "sound_complete.mp3";
  public final static String SOUND_FIXED = "sound_fixed.mp3";
  public final static String SOUND_ROTATE = "sound_rotate.mp3";
  public final static String SOUND_BLOW = "sound_blow.mp3";
  public final static String SOUND_SHOOT = "sound_shoot.mp3";
  
  /**
   * Pool ids of the six sounds, static like the pool and set by loadSounds.
   */
  private static int soundMovingId;
  private static int soundCompleteId;
  private static int soundFixedId;
  private static int soundRotateId;
  private static int soundBlowId;
  private static int soundShootId;
  

  /**
   * Rebuilds a figure from getFigureString output, cells and letters included. It does not call
   * createFigure or setRandomLetters, and it leaves stopList and checkWords null. On a
   * JSONException, fields read before the failure keep their values, so figureCells may hold null
   * entries.
   */
  public Figure(Context context, JSONObject jsonObject) {
      this.context = context;
      loadSounds();
      
      try {
          size = jsonObject.getInt("size");
          x = jsonObject.getInt("x");
          y = jsonObject.getInt("y");
          rotation = jsonObject.getInt("rotation");
          _rotation = jsonObject.getInt("_rotation");

          figureCells = new Figure.FigureCell[size];

          JSONArray array = jsonObject.getJSONArray("figureCells");
          for (int i = 0; i < size; i++) {
              // getFigureString stores each cell as a JSON string inside the array, so the element
              // is read as text and parsed again.
              JSONObject objCell = new JSONObject(array.optString(i));
              FigureCell cell = new FigureCell(context, objCell, getIdBackground());
              
              figureCells[i] = cell;
          }
      }
      catch (JSONException e) {
          e.printStackTrace();
      }
  }

  /**
   * The settings argument is not read here; the column count comes from the static
   * GameSettings.fieldNumOfColumns. The step order matters: figureCells, x and y must exist before
   * createFigure fills them, and checkWords must exist before setRandomLetters.
   */
  public Figure(Context context, GameSettings settings, int size) {
      this.context = context;
      this.size = size;
      
      loadSounds();
      
      stopList = new Vector<>();

      // Each line of the raw stoplist resource becomes one entry, later matched as a substring of
      // the check words; a read error keeps the entries read so far.
      InputStream stopListStream = context.getResources().openRawResource(R.raw.stoplist);
      
      try {
          BufferedReader stopListReader =
                  new BufferedReader(new InputStreamReader(stopListStream));

          String lineRead;
          while ((lineRead = stopListReader.readLine()) != null) {
            stopList.add(lineRead);
          }
          stopListReader.close();
      }
      catch (FileNotFoundException e) {
          e.printStackTrace();
      }
      catch (IOException e) {
          e.printStackTrace();
      }

      // Integer division: with 10 columns x is 5, so an I4 spawns on columns 3 to 6.
      x = GameSettings.fieldNumOfColumns / 2;
      y = 0;
      
      checkWords = new Vector<>();
      
      figureCells = new FigureCell[size];

      createFigure();

      if (getType() == TYPE_WITH_LETTERS) {
        setRandomLetters();
      }
  }

  private void loadSounds(){
    // All pieces share one SoundPool with up to 10 simultaneous streams, loaded by the first.
    if (soundPool != null) {
      return;
    }
    // The pool is assigned before any load, so if a load throws, later figures still return early
    // and the ids from that load onward stay 0.
    soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    try {
      soundMovingId = loadSound(SOUND_MOVING);
      soundCompleteId = loadSound(SOUND_COMPLETE);
      soundFixedId = loadSound(SOUND_FIXED);
      soundRotateId = loadSound(SOUND_ROTATE);
      soundBlowId = loadSound(SOUND_BLOW);
      soundShootId = loadSound(SOUND_SHOOT);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * The pool keeps its own copy of the asset's descriptor, so this one is closed once loaded.
   */
  private int loadSound(String sound) throws IOException {
    try (AssetFileDescriptor descriptor = context.getAssets().openFd(sound)) {
      return soundPool.load(descriptor, 2);
    }
  }
  
  /**
   * Subclasses fill figureCells[0] to figureCells[size - 1] around x and y, into the array the
   * constructor has already allocated.
   */
  protected abstract void createFigure();

  /**
   * Each step applies fixed per-cell offsets that move the cells from the previous angle in
   * rotate's cycle to the named one, so it only lands right from that previous layout.
   */
  protected abstract void rotate0();

  protected abstract void rotate90();

  protected abstract void rotate180();

  protected abstract void rotate270();

  /**
   * Backs up the positions and the angle, then steps to the next angle: 0 to 90 with rotate90, 90
   * to 180, 180 to 270, and 270 back to 0 with rotate0.
   */
  public void rotate() {
      _figureCells = new FigureCell[size];
      
      _rotation = rotation;

      for (int i = 0; i < size; i++) {
          // The backup copies each position but, through clone, shares the same Cell object, so
          // letters are not duplicated.
          _figureCells[i] = new FigureCell(context, 0, 0);
          _figureCells[i].clone(figureCells[i]);
      }

      if (rotation == 0) {
          rotate90();

          rotation = 90;
      }
      else if (rotation == 90) {
          rotate180();

          rotation = 180;
      }
      else if (rotation == 180) {
          rotate270();

          rotation = 270;
      }
      else {
          rotate0();

          rotation = 0;
      }
  }

  /**
   * Copies the backed-up positions and angle back; rotate must have run first, because only rotate
   * creates _figureCells.
   */
  public void cancelRotating() {
      rotation = _rotation;

      for (int i = 0; i < size; i++) {
          figureCells[i].clone(_figureCells[i]);
      }
  }

  private void pullOut() {
      int minX = 0;
      int maxX = GameSettings.fieldNumOfColumns - 1;

      for (int i = 0; i < size; i++) {
          int cellX = figureCells[i].getX();
          
          if (cellX < minX) {
              minX = cellX;
          }
      }

      for (int i = 0; i < size; i++) {
          int cellX = figureCells[i].getX();
          
          if (cellX > maxX) {
              maxX = cellX;
          }
      }

      for (int i = 0; i < size; i++) {
          figureCells[i].setX(figureCells[i].getX() - minX);
      }

      // overflow is 0 unless maxX passed the last column. With 10 columns and maxX 11, it is 2 and
      // the cells move two columns left.
      int overflow = maxX - GameSettings.fieldNumOfColumns + 1;

      for (int i = 0; i < size; i++) {
          figureCells[i].setX(figureCells[i].getX() - overflow);
      }
  }

  /**
   * Even indices get a consonant and odd ones a vowel, so four cells read consonant, vowel,
   * consonant, vowel. The extra i++ plus the loop's own step advance two cells per pass. The whole
   * set is drawn again until checkLetters accepts it.
   */
  private void setRandomLetters() {
      boolean valid = false;
      
      while (!valid) {
          for (int i = 0; i < getSize(); i++) {
              figureCells[i].setLetter(getConsonantLetter());
              i++;
              
              if (i < getSize()) {
                  figureCells[i].setLetter(getVowelLetter());
              }
          }

          valid = checkLetters();
      }
  }

  /**
   * Has the subclass rebuild checkWords from the current letters. Returns false if any check word
   * contains any stop-list entry as a substring, and true otherwise, including when either list is
   * empty.
   */
  private boolean checkLetters() {
      getCheckWords();
      
      boolean result = true;
      
      for (int i = 0; i < checkWords.size(); i++) {
          for (int j = 0; j < stopList.size(); j++) {
              if (checkWords.get(i).indexOf(stopList.elementAt(j)) > -1) {
                  result = false;
                  
                  // Leaves only the stop-list loop; the outer loop goes on, but result never
                  // returns to true.
                  break;
              }
          }
      }
      
      return result;
  }

  public abstract int getType();

  public abstract int getShape();

  // цвета
  // 1. фигуры
  abstract int getBgColor();

  abstract int getLineColor();

  // ref. on a drawable resource
  abstract int getIdBackground();

  public abstract int getAction();

  public abstract String getActionSound();

  public abstract int getOnFixedAction();

  public abstract String getOnFixedActionSound();

  // режим движения
  public abstract int getMoving();

  public int getSize() {
      return size;
  }

  public FigureCell getFigureCell(int position) {
      return figureCells[position];
  }

  /**
   * Each move method shifts every cell and the anchor by the same amount, and none of them checks
   * the field bounds.
   */
  public void incX() {
      for (int i = 0; i < size; i++) {
          figureCells[i].incX();
      }

      x++;
  }

  public void incX(int steps) {
      for (int i = 0; i < size; i++) {
          figureCells[i].incX(steps);
      }

      x += steps;
  }

  public void incY() {
      for (int i = 0; i < size; i++) {
          figureCells[i].incY();
      }
      
      y++;
  }

  public void incY(int steps) {
      for (int i = 0; i < size; i++) {
          figureCells[i].incY(steps);
      }

      y += steps;
  }

  public void decX() {
      for (int i = 0; i < size; i++) {
          figureCells[i].decX();
      }

      x--;
  }

  public void decX(int steps) {
      for (int i = 0; i < size; i++) {
          figureCells[i].decX(steps);
      }

      x -= steps;
  }

  public void decY() {
      for (int i = 0; i < size; i++) {
          figureCells[i].decY();
      }

      y--;
  }

  public void decY(int steps) {
      for (int i = 0; i < size; i++) {
          figureCells[i].decY(steps);
      }

      y -= steps;
  }

  public int getX() {
      return x;
  }

  public int getY() {
      return y;
  }

  /**
   * Draws one letter of vowelLetters weighted by vowelFreq. The running sums in dfreq split 0 to
   * total into one interval per letter, and the first sum above the random point wins. Since the
   * point is scaled by total (0.44087 here), the weights need not add up to 1. For example, a
   * point of 0.1 passes 0.07998 but not 0.16481, so index 1 is chosen.
   */
  private String getVowelLetter() {
      String returnValue = "";
      String vowelLetters = "аеиоуыэюяьъ";
      
      // вероятность выпадения (частота появления)
      double[] vowelFreq = {0.07998, 0.08483, 0.07367, 0.10983, 0.02615, 0.01898, 0.00331, 0.00639, 0.02001, 0.01735, 0.00037};
      double[] dfreq = new double[11];
      
      double total = 0;

      for (int i = 0; i < 11; i++) {
          total = total + vowelFreq[i];

          dfreq[i] = total;
      }
      
      Random random = new Random();
      double rand = random.nextDouble() * total;

      for (int i = 0; i < 11; i++) {
          if (rand < dfreq[i]) {
              returnValue = vowelLetters.substring(i, i + 1);
              
              break;
          }
      }
      
      return returnValue;
  }

  /**
   * Same weighted draw as getVowelLetter over 21 entries; the array sizes and loop bounds must
   * match the length of consonantLetters.
   */
  private String getConsonantLetter() {
      String returnValue = "";
      String consonantLetters = "нтсрвлкмдпгзбчйхжшцщф";
      
      // вероятность выпадения (частота появления)
      double[] consonantFreq = {0.06700, 0.06318, 0.05473, 0.04746, 0.04533, 0.04343, 0.03486, 
          0.03203, 0.02977, 0.02804, 0.01687, 0.01641, 0.01592, 0.01450, 
          0.01208, 0.00966, 0.00940, 0.00718, 0.00486, 0.00361, 0.00267};
      double[] dfreq = new double[21];

      double total = 0;

      for (int i = 0; i < 21; i++) {
          total = total + consonantFreq[i];

          dfreq[i] = total;
      }
      
      Random random = new Random();
      double rand = random.nextDouble() * total;

      for (int i = 0; i < 21; i++) {
          if (rand < dfreq[i]) {
              returnValue = consonantLetters.substring(i, i + 1);

              break;
          }
      }

      return returnValue;
  }

  /**
   * This is an inner, non-static class: its constructors call the enclosing figure's getLineColor
   * and getBgColor, so the subclass decides the cell colours.
   */
  public class FigureCell {
      String letter;
      int x;
      int y;
      Cell _cell;

      FigureCell(Context context, int cellX, int cellY) {
          x = cellX;
          y = cellY;
          _cell = new Cell(context, getLineColor(), getBgColor());
      }
  
      public FigureCell(Context context, int cellX, int cellY, int idBackground) {
          x = cellX;
          y = cellY;
          _cell = new Cell(context, getLineColor(), getBgColor(), idBackground);
      }

      /**
       * Reads getFigureCellString output, where the Cell is nested as a JSON string; on a
       * JSONException, _cell may stay null.
       */
      FigureCell(Context context, JSONObject jsonObject, int idBackground) {
         try{
            x = jsonObject.getInt("x");
            y = jsonObject.getInt("y");
            
            JSONObject cellObject = new JSONObject(jsonObject.getString("cell"));
            
            this._cell = new Cell(context, cellObject, idBackground);
         }
         catch(JSONException e) {
            e.printStackTrace();
         }
      }
      
      public int getX() {
          return x;
      }

      public int getY() {
          return y;
      }

      public Cell getCell() {
          return _cell;
      }

      void setX(int newX) {
          x = newX;
      }

      void setY(int newY) {
          y = newY;
      }

      void incX() {
          x++;
      }

      void incX(int steps) {
          x = x + steps;
      }

      void incY() {
          y++;
      }

      void incY(int steps) {
          y = y + steps;
      }

      void decX() {
          x--;
      }

      void decX(int steps) {
          x = x - steps;
      }

      void decY() {
          y--;
      }

      void decY(int steps) {
          y = y - steps;
      }

      /**
       * Copies the position but takes a reference to the other cell's Cell, so both then share one
       * Cell and its letter.
       */
      void clone(FigureCell other) {
          x = other.x;
          y = other.y;
          _cell = other._cell;
      }

      void setLetter(String letter) {
          _cell.setLetter(letter);
      }

      String getLetter() {
          return _cell.getLetter();
      }
      
      String getFigureCellString(){
        JSONObject jsonObject = new JSONObject();
        try {
          jsonObject.put("x", x);
          jsonObject.put("y", y);
          jsonObject.put("cell", _cell.getCellString());
        }
        catch (JSONException e) {
          e.printStackTrace();
        }
        
        return jsonObject.toString();
      }
  }

  /**
   * Output for the JSON constructor, with each cell as its own JSON string in figureCells; shape
   * is written, though this class's constructor never reads it.
   */
  public String getFigureString(){
      JSONObject jsonObject = new JSONObject();
        
      try {
        jsonObject.put("size", size);
        jsonObject.put("x", x);
        jsonObject.put("y", y);
        jsonObject.put("rotation", rotation);
        jsonObject.put("_rotation", _rotation);
        
        jsonObject.put("shape", getShape());
        
        
        JSONArray arrayFigureCells = new JSONArray();        
      
        String[] stringFigureCells = new String[size];
        
        for (int i = 0; i < size; i++) {
            stringFigureCells[i] = figureCells[i].getFigureCellString();
        }
        
        for (int i = 0; i < size; i++) {
            arrayFigureCells.put(stringFigureCells[i]);
        }

        jsonObject.put("figureCells", arrayFigureCells);
      }
      catch (JSONException e) {
          e.printStackTrace();
      }
      
      return jsonObject.toString();
  }
  
  /**
   * Subclasses clear checkWords and add the letter sequences that checkLetters tests; it runs only
   * on the settings path, where checkWords exists.
   */
  abstract void getCheckWords();
  
  /**
   * Plays the sound once at full volume on both channels, with priority 2, no loop and normal
   * rate; null or any other name plays nothing.
   */
  public void playSound(String sound) {
  
      if (sound != null) {
          switch (sound) {
              case SOUND_MOVING:
                  soundPool.play(soundMovingId, 1, 1, 2, 0, 1);
                  break;
              case SOUND_COMPLETE:
                  soundPool.play(soundCompleteId, 1, 1, 2, 0, 1);
                  break;
              case SOUND_FIXED:
                  soundPool.play(soundFixedId, 1, 1, 2, 0, 1);
                  break;
              case SOUND_ROTATE:
                  soundPool.play(soundRotateId, 1, 1, 2, 0, 1);
                  break;
              case SOUND_BLOW:
                  soundPool.play(soundBlowId, 1, 1, 2, 0, 1);
                  break;
              case SOUND_SHOOT:
                  soundPool.play(soundShootId, 1, 1, 2, 0, 1);
                  break;
          }
      }
  }
}

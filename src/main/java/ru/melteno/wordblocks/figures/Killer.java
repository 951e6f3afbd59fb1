/*
 * Describes a one-cell figure drawn with the killer background. It is built either from the game
 * settings or from a saved-game JSON object. Its type, moving, shape and action values are fixed
 * constants returned to the Figure base class. It plays sound_shoot.mp3 for its action and no
 * sound once fixed.
 */
package ru.melteno.wordblocks.figures;

import android.content.Context;

import org.json.JSONObject;

import ru.melteno.wordblocks.R;
import ru.melteno.wordblocks.settings.GameSettings;

public class Killer extends Figure{

    public Killer(Context context, GameSettings gameSettings){
        super(context, gameSettings, 1);
    }

    public Killer(Context context, JSONObject savedGame){
        super(context, savedGame);
    }

    @Override
    int getIdBackground(){
        return R.drawable.killer;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getMoving() {
        return 0;
    }

    @Override
    public int getShape() {
        return 102;
    }

    @Override
    public int getAction() {
        return 102;
    }

    @Override
    public int getOnFixedAction() {
        return 903;
    }

    @Override
    void getCheckWords() {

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
    protected void createFigure() {
        // Only slot 0 of figureCells is filled, at the figure's current x and y.
        figureCells[0] = new FigureCell(context, x, y, getIdBackground());
    }

    @Override
    public String getOnFixedActionSound() {
        return null;
    }

    @Override
    public String getActionSound() {
        return "sound_shoot.mp3";
    }

    /**
     * All four rotations are empty, since a single cell has nothing to turn.
     */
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
    protected void rotate0() {

    }
}

/*
 * Opens the game screen in classic mode by passing GameSettings.MODE_CLASSIC to the inherited
 * create after the base onCreate.
 */
package ru.melteno.wordblocks.modes;

import android.os.Bundle;

import ru.melteno.wordblocks.settings.GameSettings;

public class ClassicModeActivity extends ModeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        create(GameSettings.MODE_CLASSIC);
    }
}

/*
 * Shows a full-screen, portrait-only menu of five speed buttons and starts the game activity
 * chosen by the caller with the picked speed. The caller passes the game mode as the "mode" extra,
 * and each button carries a speed constant from GameSettings. A touch listener turns a finger-down
 * into a click and plays a click sound, and the click listener hands the button's speed to
 * runGame. runGame reads the mode, opens the matching game screen with a "speed" extra and closes
 * this menu.
 */
package ru.melteno.wordblocks.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import java.io.IOException;

import ru.melteno.wordblocks.R;
import ru.melteno.wordblocks.modes.BoostersModeActivity;
import ru.melteno.wordblocks.modes.ClassicModeActivity;

public class SpeedActivity extends Activity {

    SharedPreferences preferences;
    /**
     * Holds the click sound for the whole activity's life; it is created in onCreate and released
     * in onDestroy.
     */
    SoundPool soundPool;
    /**
     * Handle returned by SoundPool.load; it stays 0 when the sound asset cannot be opened.
     */
    int soundId;
    int mode;
    /**
     * Target game intent, set in runGame only when the mode matches one of the two switch cases.
     */
    Intent intent = null;
    GameStatistics gameStatistics;

    /**
     * Button that remembers which speed constant it stands for, so one shared click listener can
     * serve all five buttons.
     */
    private class SpeedButton extends AppCompatButton {

        int speed;

        public SpeedButton(Context context, int speed) {
            super(context);
            this.speed = speed;
        }

        /**
         * Delegates to the base class so the registered OnClickListener runs when the touch
         * listener calls this; the caller in onTouch ignores the returned value.
         */
        @Override
        public boolean performClick() {

            super.performClick();

            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // turns on full screen mode
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // locks the screen in portrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_speed);

        LinearLayout layout = findViewById(R.id.llspeed);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackground(getResources().getDrawable(R.drawable.bg_main_bitmap));

        // Private settings store; only the "sound" flag is read here, defaulting to true when it
        // was never saved.
        preferences = getSharedPreferences("game_settings", MODE_PRIVATE);

        soundId = 0;
        // Allows at most 3 click sounds to play at the same time on the music stream.
        soundPool = new SoundPool(3,AudioManager.STREAM_MUSIC,0);
        try {
            AssetFileDescriptor asset = getAssets().openFd("sound_click.mp3");
            soundId = soundPool.load(asset,1);
            // The descriptor is closed once SoundPool.load has been given it.
            asset.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        View.OnTouchListener buttonTouch = new View.OnTouchListener() {


            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Acts on finger-down, so the game starts at first contact rather than on release.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.performClick();
                    if(preferences.getBoolean("sound", true)) soundPool.play(soundId,1,1,1,0,1.0f);
                }
                // Returning true consumes every touch event, so the button's own handling never
                // fires a second click on finger-up; the click comes only from performClick above.
                return true;
            }
        };

        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast holds because this listener is attached only to SpeedButton instances.
                runGame(((SpeedButton)view).speed);
            }
        };

        // Margin in pixels, used for the side margins of every button and for the gaps between
        // buttons.
        int px = (int) getResources().getDimension(R.dimen.main_button_margin);

        // speed 1

        SpeedButton speed1 = new SpeedButton(this, GameSettings.SPEED_SLOWEST);
        speed1.setText(R.string.slowest);
        speed1.setOnTouchListener(buttonTouch);
        speed1.setOnClickListener(buttonListener);
        speed1.setBackgroundColor(getResources().getColor(R.color.buttonBackground));
        speed1.setTextColor(getResources().getColor(R.color.buttonText));
        speed1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_button_text_size));
        // Full width, height fitted to the text, weight 0 so the buttons do not stretch to fill
        // the column.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        // Bottom margin only, so each gap appears below a button and none above the first.
        params.setMargins(px,0,px,px);
        speed1.setLayoutParams(params);

        // speed 2

        SpeedButton speed2 = new SpeedButton(this, GameSettings.SPEED_SLOW);
        speed2.setText(R.string.slow);
        speed2.setOnTouchListener(buttonTouch);
        speed2.setOnClickListener(buttonListener);
        speed2.setBackgroundColor(getResources().getColor(R.color.buttonBackground));
        speed2.setTextColor(getResources().getColor(R.color.buttonText));
        speed2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_button_text_size));
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        params.setMargins(px,0,px,px);
        speed2.setLayoutParams(params);

        // speed 3

        SpeedButton speed3 = new SpeedButton(this, GameSettings.SPEED_MEDIUM);
        speed3.setText(R.string.medium);
        speed3.setOnTouchListener(buttonTouch);
        speed3.setOnClickListener(buttonListener);
        speed3.setBackgroundColor(getResources().getColor(R.color.buttonBackground));
        speed3.setTextColor(getResources().getColor(R.color.buttonText));
        speed3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_button_text_size));
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        params.setMargins(px,0,px,px);
        speed3.setLayoutParams(params);

        // speed 4

        SpeedButton speed4 = new SpeedButton(this, GameSettings.SPEED_FAST);
        speed4.setText(R.string.fast);
        speed4.setOnTouchListener(buttonTouch);
        speed4.setOnClickListener(buttonListener);
        speed4.setBackgroundColor(getResources().getColor(R.color.buttonBackground));
        speed4.setTextColor(getResources().getColor(R.color.buttonText));
        speed4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_button_text_size));
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        params.setMargins(px,0,px,px);
        speed4.setLayoutParams(params);

        // speed 5

        SpeedButton speed5 = new SpeedButton(this, GameSettings.SPEED_FASTEST);
        speed5.setText(R.string.fastest);
        speed5.setOnTouchListener(buttonTouch);
        speed5.setOnClickListener(buttonListener);
        speed5.setBackgroundColor(getResources().getColor(R.color.buttonBackground));
        speed5.setTextColor(getResources().getColor(R.color.buttonText));
        speed5.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_button_text_size));
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        // The last button gets no bottom margin, so the column has no trailing gap.
        params.setMargins(px,0,px,0);
        speed5.setLayoutParams(params);

        // Buttons are added top to bottom from slowest to fastest.
        layout.addView(speed1);
        layout.addView(speed2);
        layout.addView(speed3);
        layout.addView(speed4);
        layout.addView(speed5);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pool's native sound resources when the screen is destroyed.
        soundPool.release();
    }

    private void runGame(int speed) {

        Intent intent = getIntent();
        // Falls back to -1 when the caller sent no "mode" extra.
        mode = intent.getIntExtra("mode", -1);

        // Picks the game screen, e.g. MODE_CLASSIC opens ClassicModeActivity and MODE_BOOSTERS
        // opens BoostersModeActivity.
        switch (mode) {
            case GameSettings.MODE_CLASSIC:
                this.intent = new Intent(this, ClassicModeActivity.class);
                break;
            case GameSettings.MODE_BOOSTERS:
                this.intent = new Intent(this, BoostersModeActivity.class);
                break;
        }

        // The game screen reads the chosen speed constant from the "speed" extra.
        this.intent.putExtra("speed", speed);

        startActivityForResult(this.intent, 0);
        // Finishing removes this menu from the back stack, so Back from the game does not return
        // here.
        finish();
    }
}

/*
 * Reference screen shown fullscreen in portrait, whose two click handlers open the help screen or
 * the tutorial. Both are started for result with request code 0, though this class doesn't
 * override onActivityResult.
 */
package ru.melteno.wordblocks;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

public class ReferenceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reference);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void onClickHelp(View view) { startActivityForResult(new Intent(this, HelpActivity.class), 0); }
    public void onClickTutorial(View view) { startActivityForResult(new Intent(this, TutorialActivity2.class), 0); }


}

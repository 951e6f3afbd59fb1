/*
 * Main menu screen. onCreate sets up a fullscreen portrait layout and opens one readable database
 * shared by the DBManager objects for the classic and boosters modes. It also loads a click sound
 * into a SoundPool, shows both modes' total scores and may offer a rating or tutorial dialog. Menu
 * buttons play the sound on touch and start child screens with startActivityForResult. When any
 * child returns, onActivityResult calls showYandexVideo and then recreate, so the whole onCreate
 * sequence runs again on a fresh instance; onResume refreshes the score labels, and onDestroy
 * releases the SoundPool and closes the database the next instance reopens.
 */
package ru.melteno.wordblocks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;

import ru.melteno.wordblocks.ads.YandexAd;
import ru.melteno.wordblocks.data.DBHelper;
import ru.melteno.wordblocks.data.DBManager;
import ru.melteno.wordblocks.modes.BoostersModeActivity;
import ru.melteno.wordblocks.modes.ClassicModeActivity;
import ru.melteno.wordblocks.settings.GameSettings;
import ru.melteno.wordblocks.settings.GameStatistics;
import ru.melteno.wordblocks.settings.SettingsActivity;
import ru.melteno.wordblocks.settings.SpeedActivity;

/**
 * Главное Activity игры, при нажатии на кнопку открываются Activity различных режимов "Классический" или "С бустерами"
 */
public class MainActivity extends Activity {

    /**
     * Intent extra key that carries the mode number (MODE_CLASSIC or MODE_BOOSTERS) to
     * SpeedActivity.
     */
    public final static String MODE = "mode";
    /**
     * Name of the click sound inside the app's assets; onCreate opens it with AssetManager.openFd.
     */
    public final static String SOUND_CLICK = "sound_click.mp3";

    /**
     * Replaced by startActivity on each mode button press with a manager for the chosen mode; the
     * score labels use the two managers below instead.
     */
    DBManager dbManager;
    DBManager dbManagerClassic;
    DBManager dbManagerBoosters;

    YandexAd yandexAd;
    GameStatistics statistics;
    SharedPreferences preferences;
    /**
     * Single readable database opened in onCreate, shared by every DBManager created here and
     * closed in onDestroy.
     */
    public SQLiteDatabase db;
    SoundPool soundPool;
    /**
     * Id returned by SoundPool.load; it stays 0 when the asset can't be opened.
     */
    int soundId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final PackageManager pm = getPackageManager();
        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(this);
        fa.setUserProperty("debug_status", getResources().getString(R.string.debug_status));
        // Records which installer package installed the app, looked up by the package name written
        // out literally.
        fa.setUserProperty("installer_package_name", pm.getInstallerPackageName("ru.melteno.wordblocks"));

        MultiDex.install(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);

        preferences = getSharedPreferences("game_settings", MODE_PRIVATE);
        db = new DBHelper(this).getReadableDatabase();
        soundId = 0;
        // Allows up to three overlapping click sounds on the music stream.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        try {
            AssetFileDescriptor asset = getAssets().openFd(SOUND_CLICK);
            soundId = soundPool.load(asset, 1);
            asset.close();
        } catch (IOException e) {
            // A missing or unreadable asset only prints the stack trace; the menu still opens.
            e.printStackTrace();
        }

        View.OnTouchListener visualTouch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The action fires on finger down rather than on release: performClick runs the
                // button's click handler at once. Returning true below consumes the whole gesture,
                // so the normal click on release never runs a second time. The sound plays only
                // while the "sound" preference is on, and it defaults to true.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.performClick();
                    // Звук нажатия
                    if (preferences.getBoolean("sound", true))
                        soundPool.play(soundId, 1, 1, 1, 0, 1f);
                }
                return true;
            }
        };
        // Обработка нажатия на кнопки со звуком
        findViewById(R.id.bClassicMode).setOnTouchListener(visualTouch);
        findViewById(R.id.bBoostersMode).setOnTouchListener(visualTouch);
        findViewById(R.id.bSettings).setOnTouchListener(visualTouch);
        findViewById(R.id.bReference).setOnTouchListener(visualTouch);

        // Each DBManager wraps the same db but is bound to one mode number, so the two labels show
        // separate per-mode totals.
        dbManagerClassic = new DBManager(db, GameSettings.MODE_CLASSIC);
        ((TextView) findViewById(R.id.tvScoreClassicMode)).setText(String.valueOf(dbManagerClassic.readTotalScore()));
        dbManagerBoosters = new DBManager(db, GameSettings.MODE_BOOSTERS);
        ((TextView) findViewById(R.id.tvScoreBoostersMode)).setText(String.valueOf(dbManagerBoosters.readTotalScore()));

        statistics = new GameStatistics(this);
        // Statistics for both modes are sent on every onCreate, which includes each recreate after
        // a child screen returns.
        statistics.sendStatistics(dbManagerClassic);
        statistics.sendStatistics(dbManagerBoosters);

        yandexAd = new YandexAd(this);
        // Called on every new instance before any child can return, so showYandexVideo in
        // onActivityResult always follows a getYandexVideo call on the same instance.
        yandexAd.getYandexVideo(this);

        final GameSettings.Message gameMessage = new GameSettings.Message(this);
        // Rating prompt, shown while "appreciate" is unmarked and either mode has more than 300
        // points (e.g. classic 301, boosters 0). A button marks it only if "don't show" is ticked;
        // otherwise it returns on every onCreate, including each recreate. It never appears
        // together with the tutorial prompt, which needs both totals at 0.
        if (!gameMessage.isShown("appreciate") && (dbManagerClassic.readTotalScore() > 300 || dbManagerBoosters.readTotalScore() > 300)) {
            final CheckBox checkBox = new CheckBox(this);
            checkBox.setText(R.string.dont_show);
            // The wrapper layout exists only to indent the checkbox by 15 dp inside the dialog.
            LinearLayout ll = new LinearLayout(this);
            ll.setPadding(pxFromDp(15), 0, 0, 0);
            ll.addView(checkBox);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.are_you_like_game_q)
                    .setIcon(R.drawable.ic_star_border_black_24dp)
                    .setMessage(Html.fromHtml(getString(R.string.you_can_appreciate)))
                    .setNegativeButton(R.string.defer, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (checkBox.isChecked())
                                gameMessage.setMessageShown("appreciate");
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(R.string.appreciate, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (checkBox.isChecked())
                                gameMessage.setMessageShown("appreciate");
                            // This is the platform startActivity taking an Intent, not the private
                            // (mode, class) overload below; it opens the URL from string resources
                            // in whatever app handles ACTION_VIEW.
                            Uri uri = Uri.parse(getString(R.string.url_wordblocks));
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            dialog.cancel();
                        }
                    })
                    .setView(ll);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        // Tutorial offer for a fresh player: both totals must be exactly 0. Either button marks
        // "tutorial" as shown, so one answer is enough. Dismissing with back or an outside tap
        // leaves it unmarked, and it is offered again on the next onCreate.
        if (!gameMessage.isShown("tutorial") && dbManagerClassic.readTotalScore() == 0 && dbManagerBoosters.readTotalScore() == 0) {
            LinearLayout ll = new LinearLayout(this);
            ll.setPadding(pxFromDp(15), 0, 0, 0);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.you_wanna_get_trained_q)
                    .setIcon(R.drawable.ic_help_outline_black_24dp)
                    .setMessage(Html.fromHtml(getString(R.string.you_can_get_trained)))
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            gameMessage.setMessageShown("tutorial");
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            gameMessage.setMessageShown("tutorial");
                            Intent intent = new Intent(MainActivity.this, TutorialActivity2.class);
                            // Started for result, so finishing the tutorial lands in
                            // onActivityResult, which recreates this screen.
                            startActivityForResult(intent, 0);
                            dialog.cancel();
                        }
                    })
                    .setView(ll);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        ((TextView) findViewById(R.id.tvScoreClassicMode)).setText(String.valueOf(dbManagerClassic.readTotalScore()));
        ((TextView) findViewById(R.id.tvScoreBoostersMode)).setText(String.valueOf(dbManagerBoosters.readTotalScore()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This also runs on recreate, so the old instance frees its sound and database before the
        // new one opens its own.
        soundPool.release();
        db.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reached when any child started with request code 0 returns; requestCode, resultCode and
        // data are not checked.
        yandexAd.showYandexVideo();
        // recreate destroys and rebuilds the activity, rerunning onCreate: statistics are sent
        // again and both dialogs are reconsidered.
        recreate();
    }

    /**
     * Handlers taking a View match the android:onClick shape; performClick in the touch listener
     * above reaches them.
     */
    public void onClickClassicMode(View view) {
        startActivity(GameSettings.MODE_CLASSIC, ClassicModeActivity.class);
    }

    public void onClickBoostersMode(View view) {
        startActivity(GameSettings.MODE_BOOSTERS, BoostersModeActivity.class);
    }

    public void onClickSettings(View view) {
        startActivityForResult(new Intent(this, SettingsActivity.class), 0);
    }

    public void onClickReference(View view) {
        startActivityForResult(new Intent(this, ReferenceActivity.class), 0);
    }

    public void onClickPolicy(View view) {
        startActivityForResult(new Intent(this, PolicyActivity.class), 0);
    }

    /**
     * Builds a dialog in code with a label, an input, a send button and a hidden warning. Input is
     * lowercased and trimmed before the length check: "  Ab " becomes "ab" (2 letters) and only
     * shows the warning. Three or more characters go to statistics.addWord, close the dialog and
     * show a toast. Once shown, the warning is never hidden again.
     */
    public void onClickAddWord(View view) {
        // Final so the button listener can cancel it.
        final AlertDialog alert = new AlertDialog.Builder(this).create();
        final MainActivity context = this;

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One LayoutParams object is shared by all four views, giving each full width and the same
        // 10 dp side and top margins.
        lp.setMargins(pxFromDp(10), pxFromDp(10), pxFromDp(10), 0);

        TextView textView = new TextView(this);
        textView.setText("Введите слово:");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.pause_tittle_text_size));
        textView.setTextColor(Color.BLACK);
        textView.setLayoutParams(lp);

        final TextView warning = new TextView(this);
        warning.setText("Минимальная длина слова — 3 буквы");
        warning.setTextColor(Color.RED);
        // INVISIBLE rather than GONE, so the warning's space is already reserved and the dialog
        // keeps its size when it appears.
        warning.setVisibility(TextView.INVISIBLE);
        warning.setLayoutParams(lp);

        final EditText etAddWord = new EditText(this);
        etAddWord.setLayoutParams(lp);

        Button button = new Button(this);
        button.setText(R.string.send);
        button.setBackgroundColor(getResources().getColor(R.color.buttonBackgroundGreen));
        button.setTextColor(getResources().getColor(R.color.buttonText));
        button.setLayoutParams(lp);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String word = etAddWord.getText().toString().toLowerCase().trim();
                if (word.length() > 2) {
                    statistics.addWord(word);
                    alert.cancel();
                    Toast.makeText(context, "Слово успешно отправлено!", Toast.LENGTH_LONG).show();
                } else
                    warning.setVisibility(TextView.VISIBLE);
            }
        });

        layout.addView(textView);
        layout.addView(etAddWord);
        layout.addView(button);
        layout.addView(warning);

        alert.setView(layout);
        alert.show();
        // Focus is requested after show, so typing can start at once.
        etAddWord.requestFocus();
        etAddWord.setActivated(true);
    }

    /**
     * Overload taking a mode number and a target class. If readStarted is false for that mode,
     * SpeedActivity opens first with the mode in the MODE extra; otherwise the game screen opens
     * directly. Both paths use request code 0, so returning goes through onActivityResult.
     */
    private void startActivity(int mode, Class<?> activity){
        dbManager = new DBManager(db, mode);
        if (dbManager.readStarted())
            startActivityForResult(new Intent(this, activity), 0);
        else {
            Intent intent = new Intent(this, SpeedActivity.class);
            intent.putExtra(MODE, mode);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * The result is truncated: 15 dp at density 1.5 gives 22.5, so 22 px.
     */
    public int pxFromDp(int dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }
}

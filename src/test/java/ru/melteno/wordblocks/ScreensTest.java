/*
 * Robolectric tests open Settings, Reference, Help and Policy from the menu and check what each
 * screen shows or stores. fromMenu launches MainActivity through the shared MainMenuTest helpers,
 * closes the tutorial offer, taps a button and builds the activity that button requested. next
 * does that last step for any screen, and Help is reached through it from Reference. Native
 * graphics mode lets the Help and Policy checks draw the window into a real bitmap and read its
 * pixels.
 */
package ru.melteno.wordblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.melteno.wordblocks.MainMenuTest.app;
import static ru.melteno.wordblocks.MainMenuTest.idle;
import static ru.melteno.wordblocks.MainMenuTest.startedClass;
import static ru.melteno.wordblocks.MainMenuTest.tap;
import static ru.melteno.wordblocks.MainMenuTest.views;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import ru.melteno.wordblocks.settings.GameSettings;
import ru.melteno.wordblocks.settings.SettingsActivity;

/**
 * Settings, Reference, Help and Policy, opened from the menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    @Before
    public void hostMedia() {
        // Each test that launches the menu needs MediaPlayer.create to return a player under
        // Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Opens the menu, answers the tutorial offer, taps the button and starts what it started. */
    private static <T extends Activity> T fromMenu(int button, Class<T> expected) {
        MainActivity menu = MainMenuTest.launch().get();
        // On a fresh launch the latest dialog is the tutorial offer, and it is dismissed without
        // clicking either answer.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        tap(menu.findViewById(button));
        return next(menu, expected);
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The activity is built from the intent that was actually started, so any extras the
        // caller added reach the new screen.
        T screen = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return screen;
    }

    @Test
    public void settingsStoreMusicAndSound() {
        SettingsActivity settings = fromMenu(R.id.bSettings, SettingsActivity.class);
        List<CheckBox> boxes = views(settings.getWindow().getDecorView(), CheckBox.class);
        assertEquals(2, boxes.size());
        // On a fresh install both boxes start checked.
        assertTrue(boxes.get(0).isChecked() && boxes.get(1).isChecked());
        SharedPreferences prefs = app().getSharedPreferences(GameSettings.GAME_SETTINGS, 0);

        tap(boxes.get(0));
        assertFalse(boxes.get(0).isChecked());
        // Each getBoolean default is the opposite of the expected value, so the check passes only
        // if the tap really wrote the preference.
        assertFalse(prefs.getBoolean(GameSettings.MUSIC, true));
        assertTrue(prefs.getBoolean(GameSettings.SOUND, true));
        tap(boxes.get(1));
        assertFalse(prefs.getBoolean(GameSettings.SOUND, true));

        // Opened again, the screen shows what is stored.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        boxes = views(again.getWindow().getDecorView(), CheckBox.class);
        assertFalse(boxes.get(0).isChecked() || boxes.get(1).isChecked());
        tap(boxes.get(0));
        // The false default proves that ticking the box again stored true.
        assertTrue(prefs.getBoolean(GameSettings.MUSIC, false));
    }

    @Test
    public void referenceOpensHelpAndTutorial() {
        ReferenceActivity reference = fromMenu(R.id.bReference, ReferenceActivity.class);
        tap(reference.findViewById(R.id.bHelp));
        assertEquals(HelpActivity.class.getName(), startedClass(reference));
        tap(reference.findViewById(R.id.bTutorial));
        assertEquals(TutorialActivity2.class.getName(), startedClass(reference));
    }

    /** Draws the screen twice (as frames do) and checks that its title and text are shown. */
    private static void assertTitleOverText(Activity screen, int title, int text) {
        View decor = screen.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        idle();
        decor.draw(new Canvas(bitmap));

        // Takes the first TextViewWithTitle on the screen; its tvTitle and tvWords fields are read
        // directly.
        TextViewWithTitle view = views(decor, TextViewWithTitle.class).get(0);
        TextView tvTitle = view.tvTitle, tvWords = view.tvWords;
        assertEquals(screen.getString(title), tvTitle.getText().toString());
        assertEquals(screen.getString(text), tvWords.getText().toString());
        assertTrue(tvTitle.isShown() && tvWords.isShown());
        int[] at = new int[2], words = new int[2];
        tvTitle.getLocationInWindow(at);
        tvWords.getLocationInWindow(words);
        assertTrue(tvTitle.getWidth() > 0 && tvTitle.getHeight() > 0);
        assertEquals(screen.getResources().getDimension(R.dimen.help_title_text_size), tvTitle.getTextSize(), 0.01f);
        assertEquals(screen.getResources().getDimension(R.dimen.help_text_size), tvWords.getTextSize(), 0.01f);
        // In window coordinates the text must start at or below the title's bottom edge, and it
        // must be taller than the title.
        assertTrue(words[1] >= at[1] + tvTitle.getHeight() && tvWords.getHeight() > tvTitle.getHeight());
        // The title band is drawn in its colour at the top of the screen.
        assertEquals(screen.getColor(R.color.tittleBackground), bitmap.getPixel(at[0] + 2, at[1] + 2));
    }

    @Test
    public void helpShowsTheRules() {
        ReferenceActivity reference = fromMenu(R.id.bReference, ReferenceActivity.class);
        tap(reference.findViewById(R.id.bHelp));
        // Help sits two hops from the menu, so the Reference screen's started activity is followed
        // in turn.
        assertTitleOverText(next(reference, HelpActivity.class), R.string.help, R.string.help_text);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void policyShowsThePolicy() {
        PolicyActivity policy = fromMenu(R.id.bPolicy, PolicyActivity.class);
        // Policy opens straight from the menu, and xhdpi makes the dimension checks run at a
        // density other than the default.
        assertTitleOverText(policy, R.string.policy, R.string.policy_text);
    }

    @Test
    public void bandsWithoutTextsAreDrawn() {
        // The view is laid out at 100 by 100 with no texts set, and the test passes as long as
        // draw does not throw.
        MyView view = new MyView(app());
        view.layout(0, 0, 100, 100);
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }
}

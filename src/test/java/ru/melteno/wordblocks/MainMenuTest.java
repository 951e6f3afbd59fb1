/*
 * Robolectric tests launch MainActivity the way the launcher does and check the two mode totals,
 * the tutorial and rating offers a launch may show, and the Add word dialog. Totals are seeded
 * through DBManager before launch. Dialogs are read back through ShadowAlertDialog, and Firestore
 * documents are read through a snapshot listener once the main looper is idled. ScreensTest and
 * TutorialTest import the static helpers here (launch, tap, views, idle, startedClass), so
 * changing them changes those tests as well.
 */
package ru.melteno.wordblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ru.melteno.wordblocks.data.DBHelper;
import ru.melteno.wordblocks.data.DBManager;
import ru.melteno.wordblocks.settings.GameSettings;

/**
 * The main menu as the launcher opens it, its first-launch dialogs and Add word.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * Runs before every test, so any MediaPlayer.create during a launch returns a player with a
     * 1000 ms duration and no preparation delay.
     */
    @Before
    public void hostMedia() {
        // Host set-up: Robolectric's MediaPlayer.create needs media info to return a player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    // ---- helpers shared by the screens' tests ----

    static Context app() {
        // This is the Robolectric application context; preferences and the game database are
        // seeded and read through it.
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs every task queued on the main looper, so posted clicks, activity starts and
        // snapshot deliveries finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap: down and up, so that touch listeners and plain clicks both fire. */
    static void tap(View view) {
        // Both events share the down time t, and the up event comes 50 ms later at (1, 1) inside
        // the view, so the view sees one short press.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling afterwards lets a click posted by the view, and any activity it starts, complete
        // before the caller checks.
        idle();
    }

    /**
     * Collects depth first, root before children, so get(0) is the first match in tree order and
     * indices stay stable between calls.
     */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    static String startedClass(Activity activity) {
        // Reading the next started activity consumes it from the shadow's queue, so a second call
        // returns the one after it, or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started or the intent has no component, so callers can
        // assert that no screen opened.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    static void setTotal(int mode, int total) {
        // Writes one mode's total straight into the game database, so the next launch reads it as
        // that mode's score.
        new DBManager(new DBHelper(app()).getWritableDatabase(), mode).writeScore(total);
    }

    static ActivityController<MainActivity> launch() {
        // setup() creates, starts and resumes the activity and makes it visible; idling then lets
        // dialogs posted during startup appear.
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return menu;
    }

    static String text(MainActivity menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    // ---- the menu ----

    @Test
    public void menuShowsTotalsOffersTutorialAndRefreshesOnReturn() {
        // Both totals start at zero here, which is also the state in which the tutorial offer
        // appears.
        ActivityController<MainActivity> controller = launch();
        MainActivity menu = controller.get();
        assertEquals("0", text(menu, R.id.tvScoreClassicMode));
        assertEquals("0", text(menu, R.id.tvScoreBoostersMode));

        // A new player is offered the tutorial; Yes opens TutorialActivity2.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        assertEquals(menu.getString(R.string.you_wanna_get_trained_q), shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The tutorial is started for a result, so the reply sent below reaches the menu as an
        // activity result.
        Intent tutorial = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(TutorialActivity2.class.getName(), tutorial.getComponent().getClassName());
        assertFalse(offer.isShowing());

        // Back from a screen: the interstitial is shown (one of the day's 5 used) and the totals
        // are read again; the rebuilt menu sends both modes' statistics.
        setTotal(GameSettings.MODE_CLASSIC, 40);
        shadowOf(menu).receiveResult(tutorial, Activity.RESULT_OK, null);
        idle();
        // A missing key reads as the default 5, so a value of 4 shows that the counter was written
        // one below it.
        assertEquals(4, app().getSharedPreferences("yandexClickCounter", 0).getInt("count", 5));
        assertEquals("40", text(controller.get(), R.id.tvScoreClassicMode));
        String user = app().getSharedPreferences("game_settings", 0).getString(GameSettings.USER_ID, null);
        // A one-element array lets the listener lambda store the field, and the idle below
        // delivers the snapshot before it is read.
        final Object[] sent = new Object[1];
        FirebaseFirestore.getInstance().collection("mode_classic").document(user)
                .addSnapshotListener((snapshot, e) -> sent[0] = snapshot.get("total_score"));
        idle();
        // Firestore returns whole numbers as Long, so the value is compared through intValue().
        assertEquals(40, ((Number) sent[0]).intValue());
    }

    // ---- the first-launch dialogs ----

    @Test
    public void tutorialOfferOnlyWhileBothTotalsAreZeroAndUntilAnswered() {
        launch();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // No is clicked so that an answer is recorded before the second launch.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The reset makes getLatestAlertDialog report only dialogs shown by the next launch.
        ShadowAlertDialog.reset();
        MainActivity menu = launch().get();
        assertNull(startedClass(menu));
        assertNull("No stops the offer", ShadowAlertDialog.getLatestAlertDialog());

        // A player who has already scored is not offered it, even unanswered.
        app().getSharedPreferences("game_settings", 0).edit().clear().commit();
        setTotal(GameSettings.MODE_BOOSTERS, 5);
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Launches the menu and returns the dialog it showed, or null. The reset means each call sees
     * only its own launch's dialog. Callers seed a non-zero total first, which keeps the tutorial
     * offer from being the dialog returned.
     */
    private static AlertDialog ratingOffer() {
        launch();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        return offer;
    }

    @Test
    public void ratingOfferPast300PointsWithDeferAndDontShow() {
        // Exactly 300 with the other mode at 0 must not bring the offer; the 301 below must.
        setTotal(GameSettings.MODE_CLASSIC, 300);
        assertNull("300 is not past 300", ratingOffer());

        setTotal(GameSettings.MODE_BOOSTERS, 301);
        AlertDialog offer = ratingOffer();
        assertEquals(app().getString(R.string.are_you_like_game_q), shadowOf(offer).getTitle().toString());
        // Defer without the box: asked again on the next launch.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        offer = ratingOffer();
        assertNotNull(offer);
        // Defer with "don't show" ticked: never again.
        CheckBox dontShow = views(offer.getWindow().getDecorView(), CheckBox.class).get(0);
        assertEquals(app().getString(R.string.dont_show), dontShow.getText().toString());
        dontShow.setChecked(true);
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(ratingOffer());
    }

    @Test
    public void ratingOfferAppreciateOpensTheStorePage() {
        setTotal(GameSettings.MODE_CLASSIC, 500);
        MainActivity menu = launch().get();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Appreciate is expected to send ACTION_VIEW with the store URL rather than open a screen
        // of this app.
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(menu.getString(R.string.url_wordblocks), store.getDataString());
        assertFalse(offer.isShowing());
        // The positive button leaves the "don't show" box unticked, so the next launch must offer
        // again.
        ShadowAlertDialog.reset();
        launch();
        assertNotNull("the box was not ticked", ShadowAlertDialog.getLatestAlertDialog());
    }

    // ---- add word ----

    private static AlertDialog addWordDialog(MainActivity menu) {
        tap(menu.findViewById(R.id.bAddWord));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Types the word into the dialog's first EditText and clicks every button labelled with the
     * send string, then idles. It returns the warning view, found by its text prefix whether or
     * not it is visible, and throws AssertionError when there is none.
     */
    private static TextView send(AlertDialog dialog, String word) {
        View root = dialog.getWindow().getDecorView();
        views(root, EditText.class).get(0).setText(word);
        for (Button button : views(root, Button.class))
            if (button.getText().toString().equals(app().getString(R.string.send))) button.performClick();
        idle();
        for (TextView tv : views(root, TextView.class))
            if (tv.getText().toString().startsWith("Минимальная длина")) return tv;
        throw new AssertionError("no warning view");
    }

    private static Object countOf(String word) {
        // The result stays null when the word's document does not exist, so a rejected word reads
        // as null.
        final Object[] count = new Object[1];
        FirebaseFirestore.getInstance().collection("words").document(word)
                .addSnapshotListener((snapshot, e) -> count[0] = snapshot.get("count"));
        idle();
        return count[0];
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void addWordSendsTheTrimmedLowerCaseWord() {
        MainActivity menu = launch().get();
        // A fresh launch shows the tutorial offer, and it is dismissed before Add word is opened.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        AlertDialog dialog = addWordDialog(menu);
        TextView title = views(dialog.getWindow().getDecorView(), TextView.class).stream()
                .filter(tv -> tv.getText().toString().equals("Введите слово:")).findFirst().get();
        // At xhdpi the title's text size in pixels must match the pause title dimension, within
        // 0.01.
        assertEquals(menu.getResources().getDimensionPixelSize(R.dimen.pause_tittle_text_size), title.getTextSize(), 0.01f);
        // Trimmed and lower-cased, "  ЖуК " becomes "жук", the document checked below for a count
        // of 1.
        TextView warning = send(dialog, "  ЖуК ");
        assertFalse(dialog.isShowing());
        assertEquals(View.INVISIBLE, warning.getVisibility());
        assertEquals("Слово успешно отправлено!", ShadowToast.getTextOfLatestToast());
        assertEquals(1L, ((Number) countOf("жук")).longValue());
    }

    @Test
    public void addWordKeepsTheWarningForTwoLetters() {
        MainActivity menu = launch().get();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        AlertDialog dialog = addWordDialog(menu);
        // " Ёж  " trims to two letters, so the dialog stays open, the warning is shown and no
        // document for "ёж" is written.
        TextView warning = send(dialog, " Ёж  ");
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertNull(countOf("ёж"));
        // Three letters are accepted, so the same open dialog sends "ежи" and closes.
        send(dialog, "ежи");
        assertFalse(dialog.isShowing());
        assertEquals(1L, ((Number) countOf("ежи")).longValue());
    }
}

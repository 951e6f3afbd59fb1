/*
 * Robolectric tests check what the game sends to Firestore and Firebase Analytics. They cover the
 * user id and user_data document made on the first menu start, the per-mode totals and game
 * counts, the logged events, and word submissions through GameStatistics. Documents are read
 * through a snapshot listener followed by a main-looper idle. Events are read back from ShadowLog
 * under the FirebaseAnalytics tag. The user id that links all the documents is kept in the
 * game_settings preferences.
 */
package ru.melteno.wordblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.melteno.wordblocks.modes.ClassicModeActivity;
import ru.melteno.wordblocks.settings.GameStatistics;

/**
 * The tests seed or read the same Firestore collections the game writes to: user_data,
 * mode_classic, mode_boosters and words.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The game keeps user_id in these preferences. Tests read it to find this install's documents,
     * and one test writes it to act as a known user.
     */
    private final SharedPreferences settings = context.getSharedPreferences("game_settings", 0);

    @Before
    public void setUp() {
        // The host's part: MediaPlayer.create needs media info under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The document's latest state, read as the game reads it: through a snapshot listener. */
    static DocumentSnapshot document(String collection, String id) {
        // The array lets the lambda pass its snapshot out; after the idle it holds the latest
        // state, or stays null if nothing was delivered.
        final DocumentSnapshot[] seen = new DocumentSnapshot[1];
        FirebaseFirestore.getInstance().collection(collection).document(id)
                .addSnapshotListener((snapshot, e) -> seen[0] = snapshot);
        shadowOf(Looper.getMainLooper()).idle();
        return seen[0];
    }

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        // Each message under the FirebaseAnalytics tag is one user-property or event line, kept in
        // the order it was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) events.add(item.msg);
        return events;
    }

    @Test
    public void menuAndFinishedGameSendStatistics() {
        Robolectric.buildActivity(MainActivity.class).setup();
        String userId = settings.getString("user_id", null);
        // The id must be four digits, two digits, two digits and six letters or digits, joined by
        // hyphens; the id itself is the failure message.
        assertTrue(userId, userId.matches("\\d{4}-\\d\\d-\\d\\d-[a-zA-Z0-9]{6}"));
        assertEquals(Build.MODEL, document("user_data", userId).get("_model"));
        assertTrue(events().contains("user property debug_status=" + context.getString(R.string.debug_status)));

        // The menu's next start sends both modes' totals into the documents the first one created.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(userId, settings.getString("user_id", null));
        for (String mode : new String[]{"mode_classic", "mode_boosters"}) {
            // Firestore returns whole numbers as Long, hence 0L.
            assertEquals(0L, document(mode, userId).get("total_score"));
            assertEquals(0L, document(mode, userId).get("total_games_counter"));
        }

        // A game played to its end through the pause menu: its events, then its totals on stop.
        ActivityController<ClassicModeActivity> game = Robolectric.buildActivity(ClassicModeActivity.class,
                new Intent(context, ClassicModeActivity.class).putExtra("speed", 3000)).setup();
        // Pause, then End game in the pause dialog, then Yes in the confirmation are clicked in
        // turn, each located by its label.
        GameTest.text(game.get().getWindow().getDecorView(), context.getString(R.string.pause)).performClick();
        GameTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                context.getString(R.string.end_game)).performClick();
        GameTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                context.getString(R.string.yes)).performClick();
        // Not idled while the finished game's window is up: its frames never let the looper idle.
        game.pause().stop().destroy();
        // Events are read after destroy, so the ones logged on stop are included.
        List<String> events = events();
        assertTrue(events.toString(), events.contains("event game_start {mode=mode_classic, speed=speed_medium}"));
        assertTrue(events.contains("event start_game {mode_activity=mode_classic, speed=speed_medium}"));
        assertTrue(events.contains("event post_score {mode=mode_classic, score=0}"));
        assertTrue(events.contains("event game_end {mode=mode_classic, speed=speed_medium}"));
        // One finished classic game raises only the classic counter; boosters stays at 0.
        assertEquals(1L, document("mode_classic", userId).get("total_games_counter"));
        assertEquals(0L, document("mode_boosters", userId).get("total_games_counter"));
    }

    @Test
    public void documentsAreCreatedOnlyWhenMissing() {
        // A known id with a user_data document and a classic document is set up first, and
        // GameStatistics must leave both as they are.
        settings.edit().putString("user_id", "known-user").apply();
        Map<String, Object> user = new HashMap<>();
        user.put("_model", "older phone");
        FirebaseFirestore.getInstance().collection("user_data").document("known-user").set(user);
        Map<String, Object> classic = new HashMap<>();
        classic.put("total_score", 120);
        FirebaseFirestore.getInstance().collection("mode_classic").document("known-user").set(classic);

        // The constructor that takes a context checks and creates the user's documents, and the
        // idle lets its Firestore work finish.
        new GameStatistics(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("older phone", document("user_data", "known-user").get("_model"));
        // A missing _device field shows that the existing user document was not rewritten.
        assertNull(document("user_data", "known-user").get("_device"));
        assertEquals(120L, document("mode_classic", "known-user").get("total_score"));
        DocumentSnapshot boosters = document("mode_boosters", "known-user");
        // The missing boosters document is created, but it has no total_score field.
        assertTrue(boosters.exists());
        assertNull(boosters.get("total_score"));
    }

    @Test
    public void wordCompleteLogsAWordEventWithItsMode() {
        // wordComplete must log exactly one event, naming the mode passed in.
        new GameStatistics().wordComplete(context, "mode_boosters");
        assertEquals(Collections.singletonList("event word_complete {mode=mode_boosters}"), events());
    }

    @Test
    public void addWordCountsEachAdditionUnlessDeleted() {
        GameStatistics statistics = new GameStatistics();
        statistics.addWord("test-word-counted");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1L, document("words", "test-word-counted").get("count"));
        statistics.addWord("test-word-counted");
        // A separate instance raises the same document, so the count lives in Firestore rather
        // than in the object: 1, then 2, then 3.
        new GameStatistics().addWord("test-word-counted");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3L, document("words", "test-word-counted").get("count"));
        // The document created for a new word gets deleted set to false.
        assertEquals(false, document("words", "test-word-counted").get("deleted"));

        Map<String, Object> deleted = new HashMap<>();
        deleted.put("count", 7);
        deleted.put("deleted", true);
        FirebaseFirestore.getInstance().collection("words").document("test-word-deleted").set(deleted);
        // A word marked deleted is not counted again, so 7 stays 7.
        statistics.addWord("test-word-deleted");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7L, document("words", "test-word-deleted").get("count"));
        // A word that was never added has no document, and reading it through the listener does
        // not create one.
        assertFalse(document("words", "missing-word").exists());
    }
}

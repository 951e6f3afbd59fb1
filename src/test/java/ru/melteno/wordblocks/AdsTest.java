/*
 * Checks how the app's ads spend a click allowance kept in the yandexClickCounter preferences:
 * count holds the units left, read here with a default of 5, and time is a millisecond timestamp
 * the daily reset compares with. The game's top bar shows a banner and clicking it takes a unit;
 * the menu shows an interstitial when a game returns, taking a unit too. At zero the banner is
 * dropped and interstitials stop, until a banner request more than a day after time resets count
 * to 5.
 */
package ru.melteno.wordblocks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.yandex.mobile.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import ru.melteno.wordblocks.ads.YandexAd;
import ru.melteno.wordblocks.modes.ClassicModeActivity;
import ru.melteno.wordblocks.modes.ModeActivity;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * 24 × 60 × 60 × 1000 = 86400000 ms, one day.
     */
    private static final long DAY = 86400000L;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private final SharedPreferences allowance = context.getSharedPreferences("yandexClickCounter", 0);

    /**
     * Every activity start builds, so tearDown can pause, stop and destroy each.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // The host's part: MediaPlayer.create needs media info under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        // Stops the games' fall timers, which would otherwise keep running into later tests.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views exist at once.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private ModeActivity game() {
        return start(ClassicModeActivity.class,
                new Intent(context, ClassicModeActivity.class).putExtra("speed", 3000));
    }

    /** The banners shown in the game's top bar, once their loads have been reported. */
    private static List<AdView> banners(Activity game) {
        // Runs the main looper's pending tasks first, so work posted by the banner load has
        // happened before visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout top = game.findViewById(R.id.llTop);
        List<AdView> banners = new ArrayList<>();
        for (int i = 0; i < top.getChildCount(); i++) {
            View child = top.getChildAt(i);
            // Hidden banners are not counted, so a dropped banner shows as a shorter list whether
            // it was removed or hidden.
            if (child instanceof AdView && child.getVisibility() == View.VISIBLE) banners.add((AdView) child);
        }
        return banners;
    }

    @Test
    public void gameShowsBannerAndLeavingThroughItUsesAllowance() {
        List<AdView> banners = banners(game());
        assertEquals(1, banners.size());
        banners.get(0).performClick();
        // From the full 5, one click leaves 4.
        assertEquals(4, allowance.getInt("count", 5));
    }

    @Test
    public void allowanceRunsOutAndIsResetAfterADay() {
        ModeActivity game = game();
        AdView banner = banners(game).get(0);
        for (int i = 0; i < 5; i++) banner.performClick();
        // Each click is counted, and the banner is dropped when the allowance is used up.
        assertEquals(0, allowance.getInt("count", 5));
        assertEquals(0, banners(game).size());

        // Within the day a used-up allowance stays used up; after it, the next game resets it.
        new YandexAd(game).getYandexBanner(game);
        assertEquals(0, banners(game).size());
        // Moves time back a day and a second, so the next request finds more than DAY has passed.
        allowance.edit().putLong("time", System.currentTimeMillis() - DAY - 1000).apply();
        new YandexAd(game).getYandexBanner(game);
        assertEquals(1, banners(game).size());
        assertEquals(5, allowance.getInt("count", 5));
    }

    @Test
    public void menuInterstitialShowsOnReturnAndUsesAllowance() {
        // Two units, with time set now so no reset can refill them.
        allowance.edit().putInt("count", 2).putLong("time", System.currentTimeMillis()).apply();
        MainActivity menu = start(MainActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewById(R.id.bClassicMode).performClick();
        // Delivers the result of the game the button started, as returning from it would; that
        // return shows the interstitial and takes a unit.
        shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(1, allowance.getInt("count", 5));

        // The last unit: shown once more, then no more interstitials.
        menu = start(MainActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        menu.yandexAd.showYandexVideo();
        assertEquals(0, allowance.getInt("count", 5));
        menu.yandexAd.showYandexVideo();
        assertEquals(0, allowance.getInt("count", 5));
    }
}

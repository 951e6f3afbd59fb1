/*
 * Keeps a daily cap on ad interactions in the private preferences file "yandexClickCounter", where
 * "count" starts at 5 and "time" holds the last reset. The constructor activates metrics and
 * resets the cap, getYandexBanner adds a sticky banner to the top bar, and getYandexVideo prepares
 * an interstitial that showYandexVideo displays later. Each ad is only created or loaded while
 * count is above zero, and its listeners decrement count when the user opens the ad or leaves the
 * app through it.
 */
package ru.melteno.wordblocks.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.AdView;
import com.yandex.mobile.ads.InterstitialAd;
import com.yandex.mobile.ads.InterstitialEventListener;

import java.util.Date;

import ru.melteno.wordblocks.MainActivity;
import ru.melteno.wordblocks.R;
import ru.melteno.wordblocks.modes.ModeActivity;

public class YandexAd {

    /**
     * Set only by getYandexBanner and only when count is positive, so it stays null otherwise.
     */
    private AdView mAdView;

    private InterstitialAd mInterstitialAd;
    /**
     * Context for the toasts shown by StickyBannerEventListener.
     */
    private Activity activity;
    /**
     * Shared by every listener, so the banner and the interstitial draw down the same counter.
     */
    private SharedPreferences yandexPreferences;


    public YandexAd(Activity oActivity) {
        activity = oActivity;

        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("00000000-0000-0000-0000-000000000000").build();
        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(activity.getApplicationContext(), config);
        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(activity.getApplication());

        yandexPreferences = activity.getSharedPreferences("yandexClickCounter", Context.MODE_PRIVATE);
        long current = new Date().getTime();
        long lastAdReset = yandexPreferences.getLong("time", 0);
        // 86400000 ms is 24 hours. A reset happens only when count is used up or still at 5; for
        // example, a count of 3 a day later is kept and time is not moved, so the check runs again
        // at the next construction.
        if (current - lastAdReset > 86400000) {// сутки
            // Сброс счетчика, если он исчерпан или не тронут
            if (yandexPreferences.getInt("count", 5) <= 0 || yandexPreferences.getInt("count", 5) == 5) {

                // Count and time are written through separate editors; apply() stores each of them
                // asynchronously.
                yandexPreferences.edit().putInt("count", 5).apply();
                yandexPreferences.edit().putLong("time", current).apply();
            }
        }
    }

    public void getYandexBanner(ModeActivity oActivity) {

        LinearLayout topBar = oActivity.findViewById(R.id.llTop);
        String yandexBannerId = oActivity.getResources().getString(R.string.banner_game);

        AdRequest adRequest = new AdRequest.Builder().build();
        // With the cap used up, no view is created or added, so no ad request is sent.
        if (yandexPreferences.getInt("count", 5) > 0) {
            mAdView = new AdView(oActivity);
            mAdView.setBlockId(yandexBannerId);
            mAdView.setAdEventListener(new StickyBannerEventListener());
            mAdView.setAdSize(AdSize.stickySize(-1));
            mAdView.setAdEventListener(new StickyBannerEventListener() {
                @Override
                public void onAdLeftApplication() {
                    // Read-modify-write of the shared counter: leaving the app at count 1 writes
                    // 0, and the banner is then destroyed.
                    yandexPreferences.edit().putInt("count", yandexPreferences.getInt("count", 5) - 1).apply();
                    if (yandexPreferences.getInt("count", 5) <= 0) {
                        mAdView.destroy();
                    }
                }
            });

            // The view is attached to the top bar before its ad is requested.
            topBar.addView(mAdView);
            mAdView.loadAd(adRequest);
        }

    }

    public void getYandexVideo(MainActivity oActivity) {

        AdRequest adRequest = new AdRequest.Builder().build();
        String yandexVideoId = oActivity.getResources().getString(R.string.video_main_page);
        mInterstitialAd = new InterstitialAd(oActivity);
        mInterstitialAd.setBlockId(yandexVideoId);

        // This listener stays in place when count is not positive; in that case no load is
        // requested below.
        mInterstitialAd.setInterstitialEventListener(new InterstitialEventListener.SimpleInterstitialEventListener() {
            @Override
            public void onAdLeftApplication() {
                yandexPreferences.edit().putInt("count", yandexPreferences.getInt("count", 5) - 1).apply();
                if (yandexPreferences.getInt("count", 5) - 1 <= 0) {
                    mInterstitialAd.destroy();
                }
                mInterstitialAd.destroy();

            }

            @Override
            public void onAdOpened() {  // каждый раз при показе рекламы учитываю
                yandexPreferences.edit().putInt("count", yandexPreferences.getInt("count", 5) - 1).apply();
                if (yandexPreferences.getInt("count", 5) - 1 <= 0) {
                    mInterstitialAd.destroy();
                }
                mInterstitialAd.destroy();
            }
        });

        // With count above zero, the listener is set again and the ad is loaded; showYandexVideo
        // later checks the count a second time.
        if (yandexPreferences.getInt("count", 5) > 0) {
            mInterstitialAd.setInterstitialEventListener(new InterstitialEventListener() {

                @Override
                public void onInterstitialLoaded() {

                }

                @Override
                public void onInterstitialFailedToLoad(AdRequestError adRequestError) {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdOpened() {
                    // Opening the ad spends one unit of the daily cap; for example, 1 becomes 0
                    // and the interstitial is destroyed.
                    yandexPreferences.edit().putInt("count", yandexPreferences.getInt("count", 5) - 1).apply();
                    if (yandexPreferences.getInt("count", 5) <= 0) {
                        mInterstitialAd.destroy();
                    }

                }

                @Override
                public void onInterstitialShown() {

                }

                @Override
                public void onInterstitialDismissed() {

                }

                @Override
                public void onAdClosed() {

                }
            });
            mInterstitialAd.loadAd(adRequest);
        }

    }

    /**
     * Needs getYandexVideo to have run first, since it dereferences mInterstitialAd; showing also
     * waits for the load to finish and for count to stay positive.
     */
    public void showYandexVideo() {
        if (mInterstitialAd.isLoaded() && yandexPreferences.getInt("count", 5) > 0) {
            mInterstitialAd.show();
        }
    }

    /**
     * Reports a banner load, or the SDK's error description, as a short toast on the constructor's
     * activity.
     */
    private class StickyBannerEventListener extends AdEventListener.SimpleAdEventListener {
        @Override
        public void onAdLoaded() {
            Toast.makeText(activity, "Ad loaded", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAdFailedToLoad(AdRequestError error) {
            Toast.makeText(activity, "Failed to load with reason: " + error.getDescription(),
                    Toast.LENGTH_SHORT).show();
        }

    }

}

/*
 * Stand-in for Yandex Mobile Ads' InterstitialAd (com.yandex.mobile.ads, not served here).
 * loadAd reports to the InterstitialEventListener, later on the main thread, that the ad loaded,
 * and from then isLoaded is true; show reports that the ad opened and was shown, once per load;
 * destroy drops the listener and the loaded ad.
 */
package com.yandex.mobile.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private String blockId;
    private InterstitialEventListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context) {
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setInterstitialEventListener(InterstitialEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                loaded = true;
                if (listener != null) listener.onInterstitialLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (listener != null) listener.onAdOpened();
        if (listener != null) listener.onInterstitialShown();
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
    }
}

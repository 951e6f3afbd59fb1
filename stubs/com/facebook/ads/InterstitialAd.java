// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd: a full-screen ad for a
// placement. A load, plain or from a bid, tells the listener set before it that the ad loaded; show
// tells it the ad was displayed and then dismissed, and uses the ad up; destroy drops the listener
// and the ad. All calls are synchronous.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(final Context context, final String placementId) {
    }

    public void setAdListener(final InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded(this);
        }
    }

    public void loadAdFromBid(final String bidPayload) {
        loadAd();
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
            adListener.onInterstitialDismissed(this);
        }
        return true;
    }

    public void destroy() {
        adListener = null;
        loaded = false;
    }
}

// Stand-in for Facebook Audience Network's com.facebook.ads.RewardedVideoAd: a rewarded video for a
// placement. A load, plain or from a bid, tells the listener set before it that the ad loaded; show
// tells it the ad was displayed (its impression), the video completed, then closed, and uses the ad
// up; destroy drops the listener and the ad. All calls are synchronous.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private RewardedVideoAdListener adListener;
    private boolean loaded;

    public RewardedVideoAd(final Context context, final String placementId) {
    }

    public void setAdListener(final RewardedVideoAdListener adListener) {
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
            adListener.onLoggingImpression(this);
            adListener.onRewardedVideoCompleted();
            adListener.onRewardedVideoClosed();
        }
        return true;
    }

    public void destroy() {
        adListener = null;
        loaded = false;
    }
}

/*
 * Loads and shows one rewarded video through the com.facebook.ads SDK. loadRewardedAd builds
 * AdapterParameters from the extras, creates a RewardedVideoAd for the placement id and routes its
 * events to a FacebookRewardedListener; failures go through RewardedErrorReporter to the mediation
 * listener. isLoaded and showRewardedAd read the same field, which onInvalidate clears after
 * detaching the listener and destroying the ad.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.RewardedVideoAd;
import com.yandex.mobile.ads.mediation.a.AdapterParameters;

import java.util.Map;

public class FacebookRewardedAdapter extends MediatedRewardedAdapter {
    /**
     * Null until a load finds a placement id, and again after onInvalidate.
     */
    private RewardedVideoAd rewardedVideoAd;

    private final RewardedErrorReporter errorReporter = new RewardedErrorReporter();

    FacebookRewardedAdapter() {
    }

    @Override
    boolean isLoaded() {
        // False both before any ad exists and while a created ad is still loading.
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    @Override
    void loadRewardedAd(final Context context, final MediatedRewardedAdapterListener listener,
                        final Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        try {
            final AdapterParameters parameters = new AdapterParameters(localExtras, serverExtras);
            final String placementId = parameters.getPlacementId();
            // An empty or null placement id creates no ad and reports a generic error through the
            // reporter.
            if (!TextUtils.isEmpty(placementId)) {
                rewardedVideoAd = new RewardedVideoAd(context, placementId);
                rewardedVideoAd.setAdListener(new FacebookRewardedListener(errorReporter, listener));
                final String bidToken = parameters.getBidToken();
                // A non-empty bid token selects the bidding load; otherwise a plain load is made.
                if (TextUtils.isEmpty(bidToken)) {
                    rewardedVideoAd.loadAd();
                } else {
                    rewardedVideoAd.loadAdFromBid(bidToken);
                }
            } else
                RewardedErrorReporter.reportError("Ad request failed with error", listener);
        } catch (final Exception e) {
            // Any exception in the try block is reported with its message instead of propagating.
            RewardedErrorReporter.reportError(e.getMessage(), listener);
        }
    }

    @Override
    void onInvalidate() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.setAdListener(null);
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    void showRewardedAd() {
        // Same test as isLoaded, so showing before the load finishes or after onInvalidate does
        // nothing.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
        }
    }
}

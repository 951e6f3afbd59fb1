package com.yandex.mobile.ads.mediation.rewarded;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * Passes the Facebook rewarded video's events on to the adapter's mediation listener.
 */
final class FacebookRewardedListener implements RewardedVideoAdListener {
    private final RewardedErrorReporter errorReporter;
    private final MediatedRewardedAdapterListener listener;

    FacebookRewardedListener(final RewardedErrorReporter errorReporter, final MediatedRewardedAdapterListener listener) {
        this.errorReporter = errorReporter;
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(final Ad ad) {
        listener.onRewardedAdLoaded();
    }

    @Override
    public void onError(final Ad ad, final AdError adError) {
        errorReporter.reportError(adError, listener);
    }

    @Override
    public void onLoggingImpression(final Ad ad) {
        // The rewarded video has no display event of its own: its impression is the show.
        listener.onRewardedAdShown();
    }

    @Override
    public void onAdClicked(final Ad ad) {
        listener.onRewardedAdClicked();
    }

    @Override
    public void onRewardedVideoCompleted() {
        listener.onRewarded();
    }

    @Override
    public void onRewardedVideoClosed() {
        listener.onRewardedAdDismissed();
    }
}

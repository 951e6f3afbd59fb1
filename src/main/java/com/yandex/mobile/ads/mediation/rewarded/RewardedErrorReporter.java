package com.yandex.mobile.ads.mediation.rewarded;

import com.facebook.ads.AdError;
import com.yandex.mobile.ads.mediation.a.AdRequestErrorFactory;

/**
 * The error reporter: tells the mediation listener that the rewarded ad failed to load.
 */
final class RewardedErrorReporter {
    private final AdRequestErrorFactory errorFactory = new AdRequestErrorFactory();

    static void reportError(final String message, final MediatedRewardedAdapterListener listener) {
        listener.onRewardedAdFailedToLoad(AdRequestErrorFactory.create(message));
    }

    void reportError(final AdError adError, final MediatedRewardedAdapterListener listener) {
        listener.onRewardedAdFailedToLoad(errorFactory.create(adError));
    }
}

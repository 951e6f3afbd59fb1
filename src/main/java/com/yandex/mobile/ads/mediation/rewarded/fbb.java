package com.yandex.mobile.ads.mediation.rewarded;

import com.facebook.ads.AdError;

/**
 * The error reporter: tells the mediation listener that the rewarded ad failed to load.
 */
final class fbb {
    private final com.yandex.mobile.ads.mediation.a.fba errorFactory = new com.yandex.mobile.ads.mediation.a.fba();

    static void a(final String message, final MediatedRewardedAdapterListener listener) {
        listener.onRewardedAdFailedToLoad(com.yandex.mobile.ads.mediation.a.fba.a(message));
    }

    void a(final AdError adError, final MediatedRewardedAdapterListener listener) {
        listener.onRewardedAdFailedToLoad(errorFactory.a(adError));
    }
}

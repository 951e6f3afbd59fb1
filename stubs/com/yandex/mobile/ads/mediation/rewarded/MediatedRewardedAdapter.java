// Stand-in for the Yandex Mobile Ads SDK's mediation base class of rewarded adapters. The SDK makes an
// adapter by class name and calls these package-private methods.
package com.yandex.mobile.ads.mediation.rewarded;

import android.content.Context;

import java.util.Map;

public abstract class MediatedRewardedAdapter {
    abstract boolean isLoaded();

    abstract void loadRewardedAd(Context context, MediatedRewardedAdapterListener listener,
                                 Map<String, Object> localExtras, Map<String, String> serverExtras);

    abstract void onInvalidate();

    abstract void showRewardedAd();
}

// Stand-in for the Yandex Mobile Ads SDK's mediation base class of interstitial adapters. The SDK
// makes an adapter by class name and calls these package-private methods.
package com.yandex.mobile.ads.mediation.interstitial;

import android.content.Context;

import java.util.Map;

public abstract class MediatedInterstitialAdapter {
    abstract boolean isLoaded();

    abstract void loadInterstitial(Context context, MediatedInterstitialAdapterListener listener,
                                   Map<String, Object> localExtras, Map<String, String> serverExtras);

    abstract void onInvalidate();

    abstract void showInterstitial();
}

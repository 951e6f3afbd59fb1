// Stand-in for the Yandex Mobile Ads SDK's listener of a mediated interstitial adapter.
package com.yandex.mobile.ads.mediation.interstitial;

import com.yandex.mobile.ads.AdRequestError;

public interface MediatedInterstitialAdapterListener {
    void onInterstitialLoaded();

    void onInterstitialFailedToLoad(AdRequestError error);

    void onInterstitialShown();

    void onInterstitialClicked();

    void onInterstitialDismissed();
}

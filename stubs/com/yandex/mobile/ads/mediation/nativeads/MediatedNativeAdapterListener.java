// Stand-in for the Yandex Mobile Ads SDK's listener of a mediated native adapter.
package com.yandex.mobile.ads.mediation.nativeads;

import com.yandex.mobile.ads.AdRequestError;

public interface MediatedNativeAdapterListener {
    void onAdLoaded(MediatedNativeAd mediatedNativeAd);

    void onAdFailedToLoad(AdRequestError error);

    void onAdClicked();
}

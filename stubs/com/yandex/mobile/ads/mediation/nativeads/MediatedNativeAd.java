// Stand-in for the Yandex Mobile Ads SDK's mediated native ad: what a native adapter hands the SDK.
// The SDK reads its texts and binds it to its own ad view, and unbinds it from that view again.
package com.yandex.mobile.ads.mediation.nativeads;

import android.view.View;

import com.yandex.mobile.ads.nativeads.MediatedNativeAdAssets;

public interface MediatedNativeAd {
    MediatedNativeAdAssets getMediatedNativeAdAssets();

    void bindNativeAd(View nativeAdView);

    void unbindNativeAd(View nativeAdView);
}

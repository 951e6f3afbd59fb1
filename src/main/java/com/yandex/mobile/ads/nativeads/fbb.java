package com.yandex.mobile.ads.nativeads;

import com.facebook.ads.NativeAd;

/**
 * The assets binder: the Facebook native ad's texts as the SDK's assets. It sits in the SDK's
 * package because only that package makes assets.
 */
public final class fbb {
    private final NativeAd nativeAd;

    /**
     * The parameters carry nothing the texts need.
     */
    public fbb(final NativeAd nativeAd, final com.yandex.mobile.ads.mediation.a.fbb parameters) {
        this.nativeAd = nativeAd;
    }

    /**
     * Read once the ad has loaded.
     */
    public MediatedNativeAdAssets a() {
        return new MediatedNativeAdAssets(nativeAd.getAdHeadline(), nativeAd.getAdBodyText(), nativeAd.getAdCallToAction());
    }
}

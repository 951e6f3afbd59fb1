package com.yandex.mobile.ads.nativeads;

import com.facebook.ads.NativeAd;
import com.yandex.mobile.ads.mediation.a.AdapterParameters;

/**
 * The assets binder: the Facebook native ad's texts as the SDK's assets. It sits in the SDK's
 * package because only that package makes assets.
 */
public final class AssetsBinder {
    private final NativeAd nativeAd;

    /**
     * The parameters carry nothing the texts need.
     */
    public AssetsBinder(final NativeAd nativeAd, final AdapterParameters parameters) {
        this.nativeAd = nativeAd;
    }

    /**
     * Read once the ad has loaded.
     */
    public MediatedNativeAdAssets createAssets() {
        return new MediatedNativeAdAssets(nativeAd.getAdHeadline(), nativeAd.getAdBodyText(), nativeAd.getAdCallToAction());
    }
}

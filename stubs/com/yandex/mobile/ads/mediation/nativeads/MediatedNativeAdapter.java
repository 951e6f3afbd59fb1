// Stand-in for the Yandex Mobile Ads SDK's mediation base class of native adapters. The SDK makes an
// adapter by class name and calls this package-private method.
package com.yandex.mobile.ads.mediation.nativeads;

import android.content.Context;

import java.util.Map;

public abstract class MediatedNativeAdapter {
    abstract void loadAd(Context context, MediatedNativeAdapterListener listener, Map<String, Object> localExtras,
                         Map<String, String> serverExtras);
}

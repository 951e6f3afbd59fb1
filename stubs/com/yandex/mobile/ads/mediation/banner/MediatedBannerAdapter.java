// Stand-in for the Yandex Mobile Ads SDK's mediation base class of banner adapters. The SDK makes an
// adapter by class name and calls these package-private methods.
package com.yandex.mobile.ads.mediation.banner;

import android.content.Context;

import java.util.Map;

public abstract class MediatedBannerAdapter {
    abstract void loadBanner(Context context, MediatedBannerAdapterListener listener, Map<String, Object> localExtras,
                             Map<String, String> serverExtras);

    abstract void onInvalidate();
}

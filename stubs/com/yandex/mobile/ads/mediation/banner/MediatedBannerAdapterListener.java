// Stand-in for the Yandex Mobile Ads SDK's listener of a mediated banner adapter.
package com.yandex.mobile.ads.mediation.banner;

import android.view.View;

import com.yandex.mobile.ads.AdRequestError;

public interface MediatedBannerAdapterListener {
    void onAdLoaded(View view);

    void onAdFailedToLoad(AdRequestError error);

    void onAdClicked();
}

// Stand-in for the Yandex Mobile Ads SDK's listener of a mediated rewarded adapter.
package com.yandex.mobile.ads.mediation.rewarded;

import com.yandex.mobile.ads.AdRequestError;

public interface MediatedRewardedAdapterListener {
    void onRewardedAdLoaded();

    void onRewardedAdFailedToLoad(AdRequestError error);

    void onRewardedAdShown();

    void onRewardedAdClicked();

    void onRewarded();

    void onRewardedAdDismissed();
}

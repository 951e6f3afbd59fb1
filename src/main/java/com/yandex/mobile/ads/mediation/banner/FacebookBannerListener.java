package com.yandex.mobile.ads.mediation.banner;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.yandex.mobile.ads.mediation.a.AdRequestErrorFactory;

/**
 * Passes the Facebook banner's events on to the adapter's mediation listener.
 */
final class FacebookBannerListener implements AdListener {
    private final AdView adView;
    private final AdRequestErrorFactory errorFactory;
    private final MediatedBannerAdapterListener listener;

    FacebookBannerListener(final AdView adView, final AdRequestErrorFactory errorFactory,
                           final MediatedBannerAdapterListener listener) {
        this.adView = adView;
        this.errorFactory = errorFactory;
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(final Ad ad) {
        listener.onAdLoaded(adView);
    }

    @Override
    public void onError(final Ad ad, final AdError adError) {
        listener.onAdFailedToLoad(errorFactory.create(adError));
    }

    @Override
    public void onAdClicked(final Ad ad) {
        listener.onAdClicked();
    }

    @Override
    public void onLoggingImpression(final Ad ad) {
        // The banner is shown as soon as the SDK places the loaded view; nothing more to pass on.
    }
}

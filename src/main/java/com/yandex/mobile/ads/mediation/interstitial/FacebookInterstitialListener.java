/*
 * Adapts a Facebook interstitial listener to the SDK's interstitial mediation listener. Each
 * Facebook callback except the impression becomes a single listener call, and a load error is
 * first turned into an AdRequestError by the factory. The Facebook ad passed to each callback is
 * not used.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.yandex.mobile.ads.mediation.a.AdRequestErrorFactory;

/**
 * Passes the Facebook interstitial's events on to the adapter's mediation listener.
 */
final class FacebookInterstitialListener implements InterstitialAdListener {
    /**
     * Kept as an instance because the AdError overload of create is an instance method, unlike the
     * static one that takes a message.
     */
    private final AdRequestErrorFactory errorFactory = new AdRequestErrorFactory();
    private final MediatedInterstitialAdapterListener listener;

    FacebookInterstitialListener(final MediatedInterstitialAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(final Ad ad) {
        listener.onInterstitialLoaded();
    }

    @Override
    public void onError(final Ad ad, final AdError adError) {
        listener.onInterstitialFailedToLoad(errorFactory.create(adError));
    }

    @Override
    public void onInterstitialDisplayed(final Ad ad) {
        listener.onInterstitialShown();
    }

    @Override
    public void onAdClicked(final Ad ad) {
        listener.onInterstitialClicked();
    }

    @Override
    public void onInterstitialDismissed(final Ad ad) {
        listener.onInterstitialDismissed();
    }

    @Override
    public void onLoggingImpression(final Ad ad) {
        // onInterstitialDisplayed already reports the show.
    }
}

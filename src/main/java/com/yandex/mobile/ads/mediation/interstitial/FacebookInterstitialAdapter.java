/*
 * Loads and shows one full-screen interstitial through the com.facebook.ads SDK. loadInterstitial
 * builds AdapterParameters from the local and server extras, creates an InterstitialAd for the
 * placement id and routes its events to a FacebookInterstitialListener wrapping the mediation
 * listener. isLoaded and showInterstitial both read the same interstitialAd field, so they act
 * only after a load has created it and the SDK reports it loaded; onInvalidate releases it.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.InterstitialAd;
import com.yandex.mobile.ads.mediation.a.AdRequestErrorFactory;
import com.yandex.mobile.ads.mediation.a.AdapterParameters;

import java.util.Map;

public class FacebookInterstitialAdapter extends MediatedInterstitialAdapter {
    /**
     * Null until a load finds a placement id, and again after onInvalidate.
     */
    private InterstitialAd interstitialAd;

    private final AdRequestErrorFactory errorFactory = new AdRequestErrorFactory();

    FacebookInterstitialAdapter() {
    }

    @Override
    public boolean isLoaded() {
        // An ad that has been created but is still loading gives false, as does no ad at all.
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    @Override
    public void loadInterstitial(final Context context, final MediatedInterstitialAdapterListener listener, final Map<String, Object> localExtras,
                                 final Map<String, String> serverExtras) {
        try {
            final AdapterParameters parameters = new AdapterParameters(localExtras, serverExtras);
            final String placementId = parameters.getPlacementId();
            // An empty or null placement id creates no ad and reports a generic load failure.
            if (!TextUtils.isEmpty(placementId)) {
                interstitialAd = new InterstitialAd(context, placementId);
                interstitialAd.setAdListener(new FacebookInterstitialListener(listener));
                final String bidToken = parameters.getBidToken();
                // A non-empty bid token selects the bidding load; otherwise a plain load is made.
                if (TextUtils.isEmpty(bidToken)) {
                    interstitialAd.loadAd();
                } else {
                    interstitialAd.loadAdFromBid(bidToken);
                }
            } else {
                listener.onInterstitialFailedToLoad(AdRequestErrorFactory.create("Ad request failed with error"));
            }
        } catch (final Exception exception) {
            // Any exception in the try block becomes a load failure carrying the exception's
            // message.
            listener.onInterstitialFailedToLoad(AdRequestErrorFactory.create(exception.getMessage()));
        }
    }

    @Override
    void onInvalidate() {
        if (interstitialAd != null) {
            // The listener is detached before destroy, and the field is cleared so isLoaded and
            // showInterstitial become no-ops.
            interstitialAd.setAdListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void showInterstitial() {
        // Same test as isLoaded, so a call before the load finishes or after onInvalidate does
        // nothing.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}

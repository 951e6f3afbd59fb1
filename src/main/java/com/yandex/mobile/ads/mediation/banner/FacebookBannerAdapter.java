/*
 * Loads one banner through the com.facebook.ads SDK for the mediation layer. loadBanner turns the
 * local and server extras into AdapterParameters, builds an AdView from the placement id and
 * resolved size, and sends SDK events to a FacebookBannerListener that wraps the mediation
 * listener. onInvalidate detaches that listener and destroys the view.
 */
package com.yandex.mobile.ads.mediation.banner;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.yandex.mobile.ads.mediation.a.AdRequestErrorFactory;
import com.yandex.mobile.ads.mediation.a.AdapterParameters;

import java.util.Map;

public class FacebookBannerAdapter extends MediatedBannerAdapter {
    /**
     * Set only when a load finds both a size and a placement id; null before that and after
     * onInvalidate.
     */
    private AdView adView;

    private final AdRequestErrorFactory errorFactory = new AdRequestErrorFactory();
    private final AdSizeResolver adSizeResolver = new AdSizeResolver();

    FacebookBannerAdapter() {
    }

    @Override
    void loadBanner(final Context context, final MediatedBannerAdapterListener listener, final Map<String, Object> localExtras,
                    final Map<String, String> serverExtras) {
        try {
            final AdapterParameters parameters = new AdapterParameters(localExtras, serverExtras);
            final String placementId = parameters.getPlacementId();
            final AdSize adSize = AdSizeResolver.resolve(parameters);
            // A missing size or an empty or null placement id creates no view and reports a
            // generic failure instead.
            if (adSize != null && !TextUtils.isEmpty(placementId)) {
                adView = new AdView(context, placementId, adSize);
                adView.setAdListener(new FacebookBannerListener(adView, errorFactory, listener));
                // Auto refresh is off, so the view loads only through the explicit call below.
                adView.disableAutoRefresh();
                final String bidToken = parameters.getBidToken();
                // A non-empty bid token selects the bidding load; an empty or null token falls
                // back to a plain load.
                if (TextUtils.isEmpty(bidToken)) {
                    adView.loadAd();
                } else {
                    adView.loadAdFromBid(bidToken);
                }
            } else {
                listener.onAdFailedToLoad(AdRequestErrorFactory.create("Ad request failed with error"));
            }
        } catch (final Exception exception) {
            // Exceptions from reading the extras or from the SDK calls become a failure callback
            // carrying the exception's message instead of propagating to the caller.
            listener.onAdFailedToLoad(AdRequestErrorFactory.create(exception.getMessage()));
        }
    }

    @Override
    void onInvalidate() {
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
    }
}

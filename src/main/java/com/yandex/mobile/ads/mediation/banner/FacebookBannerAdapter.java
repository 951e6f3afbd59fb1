package com.yandex.mobile.ads.mediation.banner;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.Map;

/**
 * Loads a banner AdView for a placement, from a bid token when one is given, and releases it in
 * onInvalidate.
 */
public class FacebookBannerAdapter extends MediatedBannerAdapter {
    private AdView adView;

    private final com.yandex.mobile.ads.mediation.a.fba errorFactory = new com.yandex.mobile.ads.mediation.a.fba();
    private final fbb adSizeResolver = new fbb();

    FacebookBannerAdapter() {
    }

    @Override
    void loadBanner(final Context context, final MediatedBannerAdapterListener listener, final Map<String, Object> localExtras,
                    final Map<String, String> serverExtras) {
        try {
            final com.yandex.mobile.ads.mediation.a.fbb parameters = new com.yandex.mobile.ads.mediation.a.fbb(localExtras, serverExtras);
            final String placementId = parameters.d();
            final AdSize adSize = fbb.a(parameters);
            // A resolved size and a non-empty placement id are both required; otherwise no view is
            // created and the listener gets a failure.
            if (adSize != null && !TextUtils.isEmpty(placementId)) {
                adView = new AdView(context, placementId, adSize);
                adView.setAdListener(new fba(adView, errorFactory, listener));
                // With auto refresh off, the view loads only when loadBanner asks it to.
                adView.disableAutoRefresh();
                final String bidToken = parameters.b();
                // An empty or null bid token means a plain load; any other value loads from that
                // bid.
                if (TextUtils.isEmpty(bidToken)) {
                    adView.loadAd();
                } else {
                    adView.loadAdFromBid(bidToken);
                }
            } else {
                listener.onAdFailedToLoad(com.yandex.mobile.ads.mediation.a.fba.a("Ad request failed with error"));
            }
        } catch (final Exception exception) {
            // Any exception while reading parameters or starting the load goes to the listener
            // instead of the caller.
            listener.onAdFailedToLoad(com.yandex.mobile.ads.mediation.a.fba.a(exception.getMessage()));
        }
    }

    @Override
    void onInvalidate() {
        if (adView != null) {
            // The listener is detached before destroy so no callback reaches it after
            // invalidation.
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
    }
}

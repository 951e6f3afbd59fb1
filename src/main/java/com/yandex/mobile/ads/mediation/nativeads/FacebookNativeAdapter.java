package com.yandex.mobile.ads.mediation.nativeads;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.NativeAd;

import java.util.Map;

public class FacebookNativeAdapter extends MediatedNativeAdapter {
    /**
     * The Facebook native ad.
     */
    private NativeAd nativeAd;

    private final com.yandex.mobile.ads.mediation.a.fba errorFactory = new com.yandex.mobile.ads.mediation.a.fba();

    FacebookNativeAdapter() {
    }

    @Override
    void loadAd(final Context context, final MediatedNativeAdapterListener listener, final Map<String, Object> localExtras,
                final Map<String, String> serverExtras) {
        try {
            final com.yandex.mobile.ads.mediation.a.fbb parameters = new com.yandex.mobile.ads.mediation.a.fbb(localExtras, serverExtras);
            final String placementId = parameters.d();
            // Without a placement id nothing is created and the listener gets a failure.
            if (!TextUtils.isEmpty(placementId)) {
                nativeAd = new NativeAd(context, placementId);
                final fba viewFactory = new fba(context);
                final com.yandex.mobile.ads.nativeads.fbb assetsBinder = new com.yandex.mobile.ads.nativeads.fbb(nativeAd, parameters);
                // The view factory and assets binder are built first because this listener holds
                // them. It is set before loading so no callback is missed.
                nativeAd.setAdListener(new fbc(nativeAd, errorFactory, viewFactory, assetsBinder, listener));
                final String bidToken = parameters.b();
                // An empty or null bid token means a plain load; any other value loads from that
                // bid.
                if (TextUtils.isEmpty(bidToken)) {
                    nativeAd.loadAd();
                } else {
                    nativeAd.loadAdFromBid(bidToken);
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
}

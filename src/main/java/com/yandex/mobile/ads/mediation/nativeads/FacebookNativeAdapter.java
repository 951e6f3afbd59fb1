/*
 * Loads one native ad through the com.facebook.ads SDK. loadAd builds AdapterParameters from the
 * extras, creates a NativeAd for the placement id, and hands it, a MediaViewFactory and an
 * AssetsBinder to a FacebookNativeListener that receives the SDK events and reports to the
 * mediation listener. Failures found before the SDK load, including any exception, go straight to
 * the listener's onAdFailedToLoad.
 */
package com.yandex.mobile.ads.mediation.nativeads;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.NativeAd;
import com.yandex.mobile.ads.mediation.a.AdRequestErrorFactory;
import com.yandex.mobile.ads.mediation.a.AdapterParameters;
import com.yandex.mobile.ads.nativeads.AssetsBinder;

import java.util.Map;

public class FacebookNativeAdapter extends MediatedNativeAdapter {
    /**
     * The Facebook native ad.
     */
    private NativeAd nativeAd;

    private final AdRequestErrorFactory errorFactory = new AdRequestErrorFactory();

    FacebookNativeAdapter() {
    }

    @Override
    void loadAd(final Context context, final MediatedNativeAdapterListener listener, final Map<String, Object> localExtras,
                final Map<String, String> serverExtras) {
        try {
            final AdapterParameters parameters = new AdapterParameters(localExtras, serverExtras);
            final String placementId = parameters.getPlacementId();
            // An empty or null placement id creates no ad and reports a generic failure.
            if (!TextUtils.isEmpty(placementId)) {
                nativeAd = new NativeAd(context, placementId);
                final MediaViewFactory viewFactory = new MediaViewFactory(context);
                // The binder is given both the ad and the same parameters the load used.
                final AssetsBinder assetsBinder = new AssetsBinder(nativeAd, parameters);
                nativeAd.setAdListener(new FacebookNativeListener(nativeAd, errorFactory, viewFactory, assetsBinder, listener));
                final String bidToken = parameters.getBidToken();
                // A non-empty bid token selects the bidding load; otherwise a plain load is made.
                if (TextUtils.isEmpty(bidToken)) {
                    nativeAd.loadAd();
                } else {
                    nativeAd.loadAdFromBid(bidToken);
                }
            } else {
                listener.onAdFailedToLoad(AdRequestErrorFactory.create("Ad request failed with error"));
            }
        } catch (final Exception exception) {
            // Exceptions become a load failure carrying their message instead of reaching the
            // caller.
            listener.onAdFailedToLoad(AdRequestErrorFactory.create(exception.getMessage()));
        }
    }
}

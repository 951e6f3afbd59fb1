/*
 * Bridges a Facebook native ad to the SDK's native mediation listener. On load it reads the texts
 * once through the assets binder and hands over an ad object whose bind and unbind calls drive the
 * same Facebook ad; errors become AdRequestErrors and clicks pass straight through. The anonymous
 * ad object keeps using this listener's native ad and factories after onAdLoaded returns, so those
 * fields must outlive the load.
 */
package com.yandex.mobile.ads.mediation.nativeads;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.yandex.mobile.ads.mediation.a.AdRequestErrorFactory;
import com.yandex.mobile.ads.mediation.nativeads.attach.ViewAttacherFactory;
import com.yandex.mobile.ads.nativeads.AssetsBinder;
import com.yandex.mobile.ads.nativeads.MediatedNativeAdAssets;

/**
 * Passes the Facebook native ad's events on to the adapter's mediation listener. On load the listener
 * gets a native ad whose binding lays a Facebook media view over the SDK's ad view and whose
 * unbinding takes it off again.
 */
final class FacebookNativeListener implements NativeAdListener {
    private final NativeAd nativeAd;
    private final AdRequestErrorFactory errorFactory;
    private final MediaViewFactory viewFactory;
    private final AssetsBinder assetsBinder;
    private final MediatedNativeAdapterListener listener;

    FacebookNativeListener(final NativeAd nativeAd, final AdRequestErrorFactory errorFactory, final MediaViewFactory viewFactory,
                           final AssetsBinder assetsBinder, final MediatedNativeAdapterListener listener) {
        this.nativeAd = nativeAd;
        this.errorFactory = errorFactory;
        this.viewFactory = viewFactory;
        this.assetsBinder = assetsBinder;
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(final Ad ad) {
        // Built after load, when the Facebook ad has its texts, and captured once, so every
        // getMediatedNativeAdAssets call returns this same object.
        final MediatedNativeAdAssets assets = assetsBinder.createAssets();
        listener.onAdLoaded(new MediatedNativeAd() {
            @Override
            public MediatedNativeAdAssets getMediatedNativeAdAssets() {
                return assets;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void bindNativeAd(final View nativeAdView) {
                // Each bind makes a new media view and attaches it inside the ad view before both
                // are registered with the Facebook ad.
                final MediaView mediaView = viewFactory.createMediaView();
                ViewAttacherFactory.attacherFor(nativeAdView).attach(nativeAdView, mediaView);
                nativeAd.registerViewForInteraction(nativeAdView, mediaView);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void unbindNativeAd(final View nativeAdView) {
                // Undoes binding in reverse order: the Facebook ad lets go of the view first, then
                // the attacher picked for that same view detaches.
                nativeAd.unregisterView();
                ViewAttacherFactory.attacherFor(nativeAdView).detach(nativeAdView);
            }
        });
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
        // The SDK counts the impression of its own ad view.
    }
}

// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd: a native ad for a placement.
// A load, plain or from a bid, tells the listener set before it that the ad loaded; a click on the
// view registered for interaction tells it the ad was clicked. All calls are synchronous. No server
// serves content here, so the texts stay null.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAd implements Ad {
    private NativeAdListener adListener;
    private View registeredView;

    public NativeAd(final Context context, final String placementId) {
    }

    public void setAdListener(final NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (adListener != null) {
            adListener.onAdLoaded(this);
        }
    }

    public void loadAdFromBid(final String bidPayload) {
        loadAd();
    }

    public String getAdHeadline() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public void registerViewForInteraction(final View view, final MediaView mediaView) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View clicked) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }
}

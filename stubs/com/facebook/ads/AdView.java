// Stand-in for Facebook Audience Network's com.facebook.ads.AdView: a banner view for a placement.
// A load, plain or from a bid, tells the listener set before it that the ad loaded; a click on the
// view tells it the ad was clicked; destroy drops the listener. All calls are synchronous.
// It never refreshes on its own, so disableAutoRefresh has nothing to stop.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private AdListener adListener;

    public AdView(final Context context, final String placementId, final AdSize adSize) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (adListener != null) {
                    adListener.onAdClicked(AdView.this);
                }
            }
        });
    }

    public void setAdListener(final AdListener adListener) {
        this.adListener = adListener;
    }

    public void disableAutoRefresh() {
    }

    public void loadAd() {
        if (adListener != null) {
            adListener.onAdLoaded(this);
        }
    }

    public void loadAdFromBid(final String bidPayload) {
        loadAd();
    }

    public void destroy() {
        adListener = null;
    }
}

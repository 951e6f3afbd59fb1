/*
 * Stand-in for Yandex Mobile Ads' banner view AdView (com.yandex.mobile.ads, not served here).
 * loadAd shows a plain banner-sized box and reports to the AdEventListener, later on the main
 * thread, that the ad loaded; a click on the loaded banner reports onAdLeftApplication, as leaving
 * the app through an ad does; destroy drops the listener and hides the banner.
 */
package com.yandex.mobile.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private String blockId;
    private AdSize adSize;
    private AdEventListener listener;
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loaded && listener != null) listener.onAdLeftApplication();
            }
        });
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                loaded = true;
                // A plain banner-sized box stands where the ad's creative would show.
                TextView banner = new TextView(getContext());
                banner.setText("Реклама");
                banner.setGravity(Gravity.CENTER);
                banner.setBackgroundColor(Color.LTGRAY);
                float density = getResources().getDisplayMetrics().density;
                addView(banner, new LayoutParams((int) (320 * density), (int) (50 * density)));
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
        setVisibility(GONE);
    }
}

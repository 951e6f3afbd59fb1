// Stand-in for Facebook Audience Network's com.facebook.ads.AdListener. The stand-in ads call it
// synchronously, inside the call that causes the event, on the caller's thread.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}

/*
 * Stand-in for Yandex Mobile Ads' InterstitialEventListener (com.yandex.mobile.ads, not served
 * here): what an InterstitialAd reports, with SimpleInterstitialEventListener ignoring all of it.
 */
package com.yandex.mobile.ads;

public interface InterstitialEventListener {

    void onInterstitialLoaded();

    void onInterstitialFailedToLoad(AdRequestError error);

    void onAdLeftApplication();

    void onAdOpened();

    void onInterstitialShown();

    void onInterstitialDismissed();

    void onAdClosed();

    class SimpleInterstitialEventListener implements InterstitialEventListener {
        @Override
        public void onInterstitialLoaded() {
        }

        @Override
        public void onInterstitialFailedToLoad(AdRequestError error) {
        }

        @Override
        public void onAdLeftApplication() {
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onInterstitialShown() {
        }

        @Override
        public void onInterstitialDismissed() {
        }

        @Override
        public void onAdClosed() {
        }
    }
}

/*
 * Stand-in for Yandex Mobile Ads' AdEventListener (com.yandex.mobile.ads, not served here): what
 * an AdView reports, with SimpleAdEventListener ignoring all of it.
 */
package com.yandex.mobile.ads;

public interface AdEventListener {

    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);

    void onAdLeftApplication();

    class SimpleAdEventListener implements AdEventListener {
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdFailedToLoad(AdRequestError error) {
        }

        @Override
        public void onAdLeftApplication() {
        }
    }
}

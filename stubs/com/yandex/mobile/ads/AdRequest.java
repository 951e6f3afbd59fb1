/*
 * Stand-in for Yandex Mobile Ads' AdRequest (com.yandex.mobile.ads, not served here): a request
 * for an ad, made by its Builder.
 */
package com.yandex.mobile.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for the Yandex Mobile Ads SDK's assets of a mediated native ad: the texts the SDK puts in
// its own ad view. Only code in the SDK's package makes one.
package com.yandex.mobile.ads.nativeads;

public final class MediatedNativeAdAssets {
    private final String title;
    private final String body;
    private final String callToAction;

    MediatedNativeAdAssets(final String title, final String body, final String callToAction) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }
}

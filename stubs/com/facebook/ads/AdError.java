// Stand-in for Facebook Audience Network's com.facebook.ads.AdError: why a load failed. The stand-in
// ads never fail, so none makes one; the adapters' listeners read its message.
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(final int errorCode, final String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

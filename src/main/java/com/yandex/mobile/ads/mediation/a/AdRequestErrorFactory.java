package com.yandex.mobile.ads.mediation.a;

import com.facebook.ads.AdError;
import com.yandex.mobile.ads.AdRequestError;

/**
 * The error factory: turns a message, or a Facebook AdError, into the AdRequestError the SDK's
 * listeners take.
 */
public final class AdRequestErrorFactory {
    /**
     * The SDK's code for an internal error.
     */
    private static final int INTERNAL_ERROR = 1;

    public static AdRequestError create(final String message) {
        return new AdRequestError(INTERNAL_ERROR, message);
    }

    public AdRequestError create(final AdError adError) {
        return create(adError.getErrorMessage());
    }
}

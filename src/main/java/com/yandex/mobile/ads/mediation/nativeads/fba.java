package com.yandex.mobile.ads.mediation.nativeads;

import android.content.Context;

import com.facebook.ads.MediaView;

/**
 * The view factory: makes the Facebook views for the context.
 */
final class fba {
    private final Context context;

    fba(final Context context) {
        this.context = context;
    }

    MediaView a() {
        return new MediaView(context);
    }
}

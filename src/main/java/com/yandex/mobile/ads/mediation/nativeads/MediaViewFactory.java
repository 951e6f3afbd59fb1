package com.yandex.mobile.ads.mediation.nativeads;

import android.content.Context;

import com.facebook.ads.MediaView;

/**
 * The view factory: makes the Facebook views for the context.
 */
final class MediaViewFactory {
    private final Context context;

    MediaViewFactory(final Context context) {
        this.context = context;
    }

    MediaView createMediaView() {
        return new MediaView(context);
    }
}

/*
 * Adds a native view directly as an extra child of a FrameLayout root and removes it again by its
 * fixed id. Both methods cast the root, so they require a FrameLayout.
 */
package com.yandex.mobile.ads.mediation.nativeads.attach;

import android.view.View;
import android.widget.FrameLayout;

final class FrameLayoutAttacher implements ViewAttacher {
    private static final int NATIVE_VIEW_ID = 2309;

    @Override
    public final void detach(final View rootView) {
        final FrameLayout frameLayout = (FrameLayout) rootView;
        final View nativeView = frameLayout.findViewById(NATIVE_VIEW_ID);
        // A missing overlay, as with detach before any attach, leaves the layout unchanged.
        if (nativeView != null) {
            frameLayout.removeView(nativeView);
        }
    }

    @Override
    public final void attach(final View rootView, final View nativeView) {
        final FrameLayout frameLayout = (FrameLayout) rootView;
        nativeView.setId(NATIVE_VIEW_ID);
        frameLayout.addView(nativeView);
    }
}

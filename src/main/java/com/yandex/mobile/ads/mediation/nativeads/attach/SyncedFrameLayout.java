/*
 * Container used by CustomViewAttacher that keeps the overlay's visibility in step with the view
 * it covers, updating it only on layout passes where its bounds changed.
 */
package com.yandex.mobile.ads.mediation.nativeads.attach;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class SyncedFrameLayout extends FrameLayout {
    public SyncedFrameLayout(final Context context) {
        super(context);
    }

    @Override
    protected final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The second child follows the first child's visibility, showing it where the first is only invisible
            final View background = getChildAt(0);
            final View nativeView = getChildAt(1);
            if (background != null && nativeView != null) {
                final int visibility = background.getVisibility();
                // E.g. child 0 GONE makes child 1 GONE, while child 0 INVISIBLE leaves child 1
                // VISIBLE; a visibility change without a bounds change waits for the next changed
                // layout.
                nativeView.setVisibility(visibility != INVISIBLE ? visibility : VISIBLE);
            }
        }
    }
}

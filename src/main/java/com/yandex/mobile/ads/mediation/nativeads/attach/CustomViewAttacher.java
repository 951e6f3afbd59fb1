/*
 * Overlays a native view on any view by swapping that view, inside its parent, for a
 * SyncedFrameLayout that holds the view and the overlay; detach swaps it back. attach records the
 * view's index and layout params and gives them to the container, so the parent lays out the
 * container exactly where the view was; detach hands the container's back to the view. The fixed
 * ids let detach recognise a container made here and find the overlay in it.
 */
package com.yandex.mobile.ads.mediation.nativeads.attach;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

final class CustomViewAttacher implements ViewAttacher {
    private static final int CONTAINER_ID = 1997;
    private static final int NATIVE_VIEW_ID = 2309;

    @Override
    public final void attach(final View rootView, final View nativeView) {
        // A view without a ViewGroup parent cannot be wrapped, so attach then does nothing.
        final ViewGroup parent = getParentGroup(rootView);
        if (parent != null) {
            final Context context = rootView.getContext();
            final int index = parent.indexOfChild(rootView);
            final ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            // A view can have only one parent, so it must leave its parent before joining the
            // container; the index is read first because it is gone after removal.
            parent.removeView(rootView);
            final FrameLayout container = new SyncedFrameLayout(context);
            container.setId(CONTAINER_ID);
            // The wrapped view fills the container as child 0 and the overlay follows as child 1,
            // the order SyncedFrameLayout reads.
            container.addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            nativeView.setId(NATIVE_VIEW_ID);
            container.addView(nativeView);
            // E.g. a view at index 2 of its parent leaves a container at index 2 with the view's
            // own layout params.
            parent.addView(container, index, layoutParams);
        }
    }

    @Override
    public final void detach(final View rootView) {
        final ViewGroup parent = getParentGroup(rootView);
        // Only a parent carrying the container id is unwrapped; any other view is left as it is.
        if (parent != null && CONTAINER_ID == parent.getId()) {
            final ViewGroup superParent = getParentGroup(parent);
            if (superParent != null) {
                final int index = superParent.indexOfChild(parent);
                final ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
                // The view must leave the container before it can be added back to the outer
                // parent.
                parent.removeView(rootView);
                final View nativeView = parent.findViewById(NATIVE_VIEW_ID);
                if (nativeView != null) {
                    parent.removeView(nativeView);
                }
                superParent.removeView(parent);
                superParent.addView(rootView, index, layoutParams);
            }
        }
    }

    private static ViewGroup getParentGroup(final View view) {
        final ViewParent parentView = view.getParent();
        // instanceof is false for null, so a view with no parent yields null.
        return parentView instanceof ViewGroup ? (ViewGroup) parentView : null;
    }
}

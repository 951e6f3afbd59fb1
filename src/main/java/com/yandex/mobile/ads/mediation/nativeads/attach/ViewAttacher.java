package com.yandex.mobile.ads.mediation.nativeads.attach;

import android.view.View;

/**
 * Places a native view over a root view. Detach must undo what attach did to the same root view.
 */
public interface ViewAttacher<T extends View> {

    /**
     * Adds the native view to the root view.
     *
     * @param rootView   - the root view
     * @param nativeView - the native view
     */
    void attach(T rootView, View nativeView);

    /**
     * Removes the native view from the root view.
     *
     * @param rootView - the root view
     */
    void detach(T rootView);
}

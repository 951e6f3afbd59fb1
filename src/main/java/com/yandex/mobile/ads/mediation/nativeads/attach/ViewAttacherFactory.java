/*
 * Chooses how a native view is put over a root view: a FrameLayout, subclasses included, takes it
 * as a child, and any other view is wrapped in a container.
 */
package com.yandex.mobile.ads.mediation.nativeads.attach;

import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public final class ViewAttacherFactory {
    private static final String CUSTOM_VIEW = "custom_view";
    private static final String FRAME_LAYOUT = "frame_layout";

    @SuppressWarnings("rawtypes")
    private static final Map<String, ViewAttacher> attachers = new HashMap<String, ViewAttacher>() {{
        put(CUSTOM_VIEW, new CustomViewAttacher());
        put(FRAME_LAYOUT, new FrameLayoutAttacher());
    }};

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ViewAttacher attacherFor(final View view) {
        final String attacherId = view instanceof FrameLayout ? FRAME_LAYOUT : CUSTOM_VIEW;
        return attachers.get(attacherId);
    }
}

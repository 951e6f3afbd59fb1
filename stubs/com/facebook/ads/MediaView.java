// Stand-in for Facebook Audience Network's com.facebook.ads.MediaView: the view a native ad's media
// is shown in. The stand-in serves no media, so it stays an empty frame.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(final Context context) {
        super(context);
    }
}

package com.yandex.mobile.ads.mediation.banner;

import com.facebook.ads.AdSize;
import com.yandex.mobile.ads.mediation.a.AdapterParameters;

/**
 * The ad size resolver: the largest Facebook banner size that fits in the requested one.
 */
final class AdSizeResolver {
    /**
     * Largest first. A width of -1 is a full-width banner, which fits any width.
     */
    private static final AdSize[] SIZES = {AdSize.RECTANGLE_HEIGHT_250, AdSize.BANNER_HEIGHT_90, AdSize.BANNER_HEIGHT_50};

    /**
     * @return the size, or null when no size was requested or none fits
     */
    static AdSize resolve(final AdapterParameters parameters) {
        final Integer width = parameters.getWidth();
        final Integer height = parameters.getHeight();
        if (width != null && height != null) {
            for (final AdSize size : SIZES) {
                if (size.getWidth() <= width && size.getHeight() <= height) {
                    return size;
                }
            }
        }
        return null;
    }
}

/*
 * Stand-in for Yandex Mobile Ads' AdSize (com.yandex.mobile.ads, not served here): the size of a
 * sticky banner, given by its width.
 */
package com.yandex.mobile.ads;

public class AdSize {

    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    public static AdSize stickySize(int width) {
        return new AdSize(width);
    }
}

// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdListener: the listener type a
// native ad takes; the stand-in adds no events of its own to AdListener's.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
}

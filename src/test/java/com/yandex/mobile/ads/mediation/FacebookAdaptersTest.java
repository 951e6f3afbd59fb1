/*
 * Tests the four Facebook mediation adapters, creating and loading them by reflection with a proxy
 * listener that appends each callback's name, plus a colon and the description of any
 * AdRequestError, to heard. The same listener keeps the last MediatedNativeAd in nativeAd and the
 * last View in bannerView, so tests can bind the native ad or click the banner. Covered are plain
 * and bid loads, show and invalidation, failing loads, how binding wraps a root, and when
 * SyncedFrameLayout hides the native view.
 */
package com.yandex.mobile.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.mediation.nativeads.MediatedNativeAd;
import com.yandex.mobile.ads.mediation.nativeads.attach.SyncedFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The Facebook adapters, made and called through reflection as the ad SDK does. */
@RunWith(RobolectricTestRunner.class)
public class FacebookAdaptersTest {
    private static final String BANNER = "banner.FacebookBannerAdapter";
    private static final String INTERSTITIAL = "interstitial.FacebookInterstitialAdapter";
    private static final String NATIVE = "nativeads.FacebookNativeAdapter";
    private static final String REWARDED = "rewarded.FacebookRewardedAdapter";
    /**
     * The description every failure has in these tests except one: a size of the wrong type yields
     * a different one.
     */
    private static final String FAILED = "Ad request failed with error";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each test clears it before the calls whose callbacks it compares.
     */
    private final List<String> heard = new ArrayList<>();
    private MediatedNativeAd nativeAd;
    /**
     * Set when a callback passes a View; the banner's load supplies the AdView the first test
     * clicks.
     */
    private View bannerView;

    @Test
    public void eachAdapterLoadsPlainlyOrFromABidShowsAndIsInvalidated() throws Exception {
        // null puts a null bid_token, "" an empty one and "bid" a real one; all three must give
        // the same callbacks.
        for (final String bidToken : new String[]{null, "", "bid"}) {
            heard.clear();
            final Object banner = load(BANNER, size(320, 50), "p", bidToken);
            final Object interstitial = load(INTERSTITIAL, size(320, 50), "p", bidToken);
            // call gives the boxed result of isLoaded, hence assertEquals with true.
            assertEquals(true, AdaptersExample.call(interstitial, "isLoaded"));
            AdaptersExample.call(interstitial, "show");
            final Object rewarded = load(REWARDED, size(320, 50), "p", bidToken);
            assertEquals(true, AdaptersExample.call(rewarded, "isLoaded"));
            AdaptersExample.call(rewarded, "show");
            load(NATIVE, size(320, 50), "p", bidToken);
            // Each show has run to dismissal before the next load, the rewarded one hearing
            // onRewarded in between; the last onAdLoaded is the native load's.
            assertEquals(Arrays.asList("onAdLoaded", "onInterstitialLoaded", "onInterstitialShown", "onInterstitialDismissed",
                    "onRewardedAdLoaded", "onRewardedAdShown", "onRewarded", "onRewardedAdDismissed", "onAdLoaded"), heard);
            assertTrue(bannerView instanceof AdView);
            // A shown and dismissed ad no longer counts as loaded.
            assertEquals(false, AdaptersExample.call(interstitial, "isLoaded"));
            assertEquals(false, AdaptersExample.call(rewarded, "isLoaded"));

            // Invalidated, an adapter's ad is gone and its listener hears nothing more.
            heard.clear();
            bannerView.performClick();
            assertEquals(Arrays.asList("onAdClicked"), heard);
            AdaptersExample.call(banner, "onInvalidate");
            // This second click goes unheard: the expected list below holds only the first click's
            // onAdClicked.
            bannerView.performClick();
            // A fresh interstitial and rewarded adapter are heard loading, but after onInvalidate
            // they report not loaded and show adds no callback.
            for (final String name : new String[]{INTERSTITIAL, REWARDED}) {
                final Object adapter = load(name, size(320, 50), "p", bidToken);
                AdaptersExample.call(adapter, "onInvalidate");
                assertEquals(false, AdaptersExample.call(adapter, "isLoaded"));
                AdaptersExample.call(adapter, "show");
            }
            assertEquals(Arrays.asList("onAdClicked", "onInterstitialLoaded", "onRewardedAdLoaded"), heard);
        }
    }

    @Test
    public void loadsFailToTheListenerWithoutAPlacementIdOrAFittingSize() throws Exception {
        // null leaves placement_id out of the server extras, "" puts it in empty; both fail every
        // adapter once, in loop order.
        for (final String placementId : new String[]{null, ""}) {
            heard.clear();
            for (final String name : new String[]{BANNER, INTERSTITIAL, NATIVE, REWARDED}) {
                load(name, size(320, 50), placementId, "bid");
            }
            assertEquals(Arrays.asList("onAdFailedToLoad:" + FAILED, "onInterstitialFailedToLoad:" + FAILED,
                    "onAdFailedToLoad:" + FAILED, "onRewardedAdFailedToLoad:" + FAILED), heard);
        }

        // Facebook's smallest banner is full-width and 50 high: a lower size, or none, fits nothing.
        heard.clear();
        // Width 1 still loads at height 50; only the 49-high size and the empty map fail.
        load(BANNER, size(1, 50), "p", null);
        load(BANNER, size(320, 49), "p", null);
        load(BANNER, new HashMap<String, Object>(), "p", null);
        assertEquals(Arrays.asList("onAdLoaded", "onAdFailedToLoad:" + FAILED, "onAdFailedToLoad:" + FAILED), heard);

        // A size of the wrong type throws inside loadBanner; the listener gets the failure instead.
        heard.clear();
        final Map<String, Object> wrong = size(320, 50);
        // Overwrites the Integer 320 with the String "320".
        wrong.put("width", "320");
        load(BANNER, wrong, "p", null);
        assertEquals(1, heard.size());
        // Exactly one callback, carrying the thrown exception's description rather than FAILED.
        assertTrue(heard.get(0).startsWith("onAdFailedToLoad:") && !heard.get(0).endsWith(FAILED));
    }

    @Test
    public void bindingLaysTheFacebookViewOverEitherRootAndUnbindingTakesItOff() throws Exception {
        load(NATIVE, size(320, 50), "p", null);

        final FrameLayout frame = new FrameLayout(context);
        // The frame already has one child; a FrameLayout root is not wrapped but gets the
        // MediaView added as its second child.
        frame.addView(new View(context));
        nativeAd.bindNativeAd(frame);
        assertEquals(2, frame.getChildCount());
        assertTrue(frame.getChildAt(1) instanceof MediaView);
        heard.clear();
        // Binding makes a click on the root itself reach the listener.
        frame.performClick();
        assertEquals(Arrays.asList("onAdClicked"), heard);
        // Unbinding removes only the MediaView, leaving the frame's own child.
        nativeAd.unbindNativeAd(frame);
        assertEquals(1, frame.getChildCount());
        assertFalse(frame.getChildAt(0) instanceof MediaView);

        // Any other root is wrapped, in its own slot and with its own params, with the native view.
        final LinearLayout parent = new LinearLayout(context);
        final LinearLayout root = new LinearLayout(context);
        final ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(100, 50);
        parent.addView(new View(context));
        parent.addView(root, params);
        parent.addView(new View(context));
        nativeAd.bindNativeAd(root);
        final ViewGroup container = (ViewGroup) parent.getChildAt(1);
        assertTrue(container instanceof SyncedFrameLayout);
        assertSame(params, container.getLayoutParams());
        assertSame(root, container.getChildAt(0));
        assertTrue(container.getChildAt(1) instanceof MediaView);
        assertEquals(3, parent.getChildCount());
        // Unbinding puts root back at index 1 with its params, leaves none of the ad's views
        // inside it and stops its clicks being heard.
        nativeAd.unbindNativeAd(root);
        assertSame(root, parent.getChildAt(1));
        assertSame(params, root.getLayoutParams());
        assertEquals(3, parent.getChildCount());
        assertEquals(0, root.getChildCount());
        heard.clear();
        root.performClick();
        assertEquals(0, heard.size());

        // A root without a parent cannot be wrapped and is left as it is.
        final LinearLayout lone = new LinearLayout(context);
        nativeAd.bindNativeAd(lone);
        assertNull(lone.getParent());
        nativeAd.unbindNativeAd(lone);
        assertNull(lone.getParent());
    }

    @Test
    public void syncedFrameLayoutShowsTheNativeViewUnlessTheRootIsGoneOnAChangedLayout() throws Exception {
        load(NATIVE, size(320, 50), "p", null);
        final LinearLayout root = new LinearLayout(context);
        new FrameLayout(context).addView(root);
        nativeAd.bindNativeAd(root);
        final ViewGroup container = (ViewGroup) root.getParent();
        final View nativeView = container.getChildAt(1);

        // INVISIBLE is not GONE: on a layout with new bounds the native view stays visible.
        root.setVisibility(View.INVISIBLE);
        container.layout(0, 0, 100, 50);
        assertEquals(View.VISIBLE, nativeView.getVisibility());
        root.setVisibility(View.GONE);
        container.layout(0, 0, 100, 60);
        assertEquals(View.GONE, nativeView.getVisibility());
        root.setVisibility(View.VISIBLE);
        // After a measure, a layout with the same bounds leaves the native view GONE although root
        // is visible again; only the next layout with changed bounds shows it.
        container.measure(0, 0);
        container.layout(0, 0, 100, 60);
        assertEquals(View.GONE, nativeView.getVisibility());
        container.layout(0, 0, 100, 70);
        assertEquals(View.VISIBLE, nativeView.getVisibility());
    }

    /**
     * Local extras with Integer width and height; one test swaps width for a String.
     */
    private static Map<String, Object> size(final int width, final int height) {
        final Map<String, Object> localExtras = new HashMap<>();
        localExtras.put("width", width);
        localExtras.put("height", height);
        return localExtras;
    }

    private Object load(final String name, final Map<String, Object> localExtras, final String placementId,
                        final String bidToken) throws Exception {
        final Map<String, String> serverExtras = new HashMap<>();
        // Unlike AdaptersExample.load, a null placementId leaves the key out, while bid_token is
        // put even when null.
        if (placementId != null) {
            serverExtras.put("placement_id", placementId);
        }
        serverExtras.put("bid_token", bidToken);
        final Constructor<?> constructor = Class.forName("com.yandex.mobile.ads.mediation." + name).getDeclaredConstructor();
        constructor.setAccessible(true);
        final Object adapter = constructor.newInstance();
        final Method load = AdaptersExample.method(adapter, "load");
        final Class<?> type = load.getParameterTypes()[1];
        load.invoke(adapter, context, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            final Object arg = args == null ? null : args[0];
            // Only errors get a suffix, so expected entries read like "onAdFailedToLoad:" +
            // FAILED.
            heard.add(method.getName() + (arg instanceof AdRequestError ? ":" + ((AdRequestError) arg).getDescription() : ""));
            if (arg instanceof MediatedNativeAd) {
                nativeAd = (MediatedNativeAd) arg;
            } else if (arg instanceof View) {
                bannerView = (View) arg;
            }
            return null;
        }), localExtras, serverExtras);
        return adapter;
    }
}

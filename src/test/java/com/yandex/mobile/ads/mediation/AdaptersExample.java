/*
 * Drives the four Facebook ad adapters by reflection and prints every callback their listeners
 * get, for reading rather than asserting. For each adapter, run loads it once without and once
 * with a bid token, calls isLoaded and show if the adapter's superclass declares them, binds any
 * native ad the listener delivered and invalidates the adapter; a last load gets no server extras
 * at all. The proxy listener stores a delivered native ad in nativeAd for run to use.
 * FacebookAdaptersTest reuses the static call and method.
 */
package com.yandex.mobile.ads.mediation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.mediation.nativeads.MediatedNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Does the ad SDK's part for the four Facebook adapters and prints what their listeners hear:
 * mvn -B test -Dtest=AdaptersExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersExample {
    /**
     * Names relative to com.yandex.mobile.ads.mediation, which load prepends before Class.forName.
     */
    private static final String[] ADAPTERS = {"banner.FacebookBannerAdapter", "interstitial.FacebookInterstitialAdapter",
            "nativeads.FacebookNativeAdapter", "rewarded.FacebookRewardedAdapter"};

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Reset to null after each pass, so a native ad from one load is never bound on the next pass.
     */
    private MediatedNativeAd nativeAd;

    @Test
    public void run() throws Exception {
        final Map<String, Object> localExtras = new HashMap<>();
        localExtras.put("width", 320);
        localExtras.put("height", 50);
        for (final String name : ADAPTERS) {
            for (final String bidToken : new String[]{null, "example-bid"}) {
                System.out.println(name + (bidToken == null ? ", plain load:" : ", load from a bid:"));
                final Map<String, String> serverExtras = new HashMap<>();
                serverExtras.put("placement_id", "example-placement");
                // For the plain load the key is still present, holding null.
                serverExtras.put("bid_token", bidToken);
                final Object adapter = load(name, localExtras, serverExtras);
                // call returns null when no superclass method starts with isLoaded, so show is
                // tried only where isLoaded exists.
                if (call(adapter, "isLoaded") != null) {
                    System.out.println("  isLoaded: " + call(adapter, "isLoaded"));
                    call(adapter, "show");
                }
                // Bound first to a parentless FrameLayout, then to a LinearLayout inside a
                // FrameLayout, to print what binding does with and without a parent to wrap in.
                if (nativeAd != null) {
                    bindAndUnbind(new FrameLayout(context));
                    final LinearLayout root = new LinearLayout(context);
                    new FrameLayout(context).addView(root);
                    bindAndUnbind(root);
                    nativeAd = null;
                }
                call(adapter, "onInvalidate");
            }
            System.out.println(name + ", no placement id:");
            load(name, localExtras, new HashMap<String, String>());
        }
    }

    private Object load(final String name, final Map<String, Object> localExtras, final Map<String, String> serverExtras)
            throws Exception {
        // As the SDK does: the class by name, its package-private constructor and load method.
        final Constructor<?> constructor = Class.forName("com.yandex.mobile.ads.mediation." + name).getDeclaredConstructor();
        constructor.setAccessible(true);
        final Object adapter = constructor.newInstance();
        final Method load = method(adapter, "load");
        // The listener's interface comes from load's second parameter, so one proxy maker fits
        // each adapter kind's listener; arguments go in the order context, listener, local extras,
        // server extras.
        load.invoke(adapter, context, listener(load.getParameterTypes()[1]), localExtras, serverExtras);
        return adapter;
    }

    /**
     * Returns null both when no method matches and when the method returns null or is void, so
     * callers cannot tell those apart.
     */
    static Object call(final Object adapter, final String prefix) throws Exception {
        final Method method = method(adapter, prefix);
        return method == null ? null : method.invoke(adapter);
    }

    /**
     * Looks only at methods the adapter's direct superclass declares, taking the first whose name
     * starts with prefix; getDeclaredMethods has no fixed order, so a prefix two methods share
     * could match either.
     */
    static Method method(final Object adapter, final String prefix) {
        for (final Method method : adapter.getClass().getSuperclass().getDeclaredMethods()) {
            if (method.getName().startsWith(prefix)) {
                method.setAccessible(true);
                return method;
            }
        }
        return null;
    }

    private Object listener(final Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // args is null for a callback without parameters; then only its name is printed.
            final Object arg = args == null ? null : args[0];
            if (arg instanceof MediatedNativeAd) {
                nativeAd = (MediatedNativeAd) arg;
            }
            System.out.println("  heard " + method.getName() + (arg == null ? "" : " (" + describe(arg) + ")"));
            return null;
        });
    }

    private static String describe(final Object arg) {
        if (arg instanceof AdRequestError) {
            return ((AdRequestError) arg).getCode() + ": " + ((AdRequestError) arg).getDescription();
        }
        return arg instanceof MediatedNativeAd ? "a native ad" : arg.getClass().getName();
    }

    private void bindAndUnbind(final View root) {
        // Read before binding, because binding may put a wrapper in root's place; printing the old
        // parent then shows the wrapper. With no parent, root's own tree is printed.
        final View container = (View) root.getParent();
        nativeAd.bindNativeAd(root);
        System.out.println("  bound to a " + root.getClass().getSimpleName() + ": " + tree(container == null ? root : container));
        nativeAd.unbindNativeAd(root);
        System.out.println("  unbound: " + tree(container == null ? root : container));
    }

    /**
     * Prints a view as its class name followed by its children in brackets, recursively, e.g.
     * FrameLayout [LinearLayout, View] for a frame holding those two.
     */
    private static String tree(final View view) {
        final StringBuilder text = new StringBuilder(view.getClass().getSimpleName());
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            final ViewGroup group = (ViewGroup) view;
            text.append(" [");
            for (int i = 0; i < group.getChildCount(); i++) {
                text.append(i > 0 ? ", " : "").append(tree(group.getChildAt(i)));
            }
            text.append("]");
        }
        return text.toString();
    }
}

/*
 * Stand-in for Crashlytics (com.crashlytics.android.Crashlytics, not served here): keeps each
 * custom key's latest value, as the service does for its next crash report.
 */
package com.crashlytics.android;

import java.util.HashMap;
import java.util.Map;

public class Crashlytics {

    private static final Map<String, String> keys = new HashMap<>();

    public static synchronized void setString(String key, String value) {
        keys.put(key, value);
    }
}

package com.yandex.mobile.ads.mediation.a;

import java.util.Map;

/**
 * The adapter parameters. serverExtras: "placement_id" (the Facebook placement id) and "bid_token"
 * (the bid payload, absent for a plain load). localExtras: "width" and "height" (Integer, dp), the
 * requested banner size.
 */
public final class AdapterParameters {
    private static final String PLACEMENT_ID = "placement_id";
    private static final String BID_TOKEN = "bid_token";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";

    private final Map<String, Object> localExtras;
    private final Map<String, String> serverExtras;

    public AdapterParameters(final Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        this.localExtras = localExtras;
        this.serverExtras = serverExtras;
    }

    /**
     * The requested banner width, null when absent.
     */
    public Integer getWidth() {
        return (Integer) localExtras.get(WIDTH);
    }

    /**
     * The bid token, null when absent.
     */
    public String getBidToken() {
        return serverExtras.get(BID_TOKEN);
    }

    /**
     * The requested banner height, null when absent.
     */
    public Integer getHeight() {
        return (Integer) localExtras.get(HEIGHT);
    }

    /**
     * The placement id, null when absent.
     */
    public String getPlacementId() {
        return serverExtras.get(PLACEMENT_ID);
    }
}

package app.attribution2;

import analytics.ConfigMarker;

/**
 * Stateless holder whose only shared instance is INSTANCE.
 */
public final class AttributionHome implements ConfigMarker {
    public static final int $stable = 0;
    public static final AttributionHome INSTANCE = new AttributionHome();
    private static final String TAG = "ApplogAttributionHome";
}

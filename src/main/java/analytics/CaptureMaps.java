/*
 * Three lookups of view maps for a ScreenCaptureSource, each ignoring its argument and returning
 * an empty map.
 */
package analytics;

import java.util.Map;

import kotlin.collections.MapsKt;

public abstract class CaptureMaps {

    public static Map visibleViewsOf(ScreenCaptureSource screenCaptureSource) {
        return MapsKt.emptyMap();
    }

    public static Map hiddenViewsOf(ScreenCaptureSource screenCaptureSource) {
        return MapsKt.emptyMap();
    }

    public static Map screenCapturedViewsOf(ScreenCaptureSource screenCaptureSource) {
        return MapsKt.emptyMap();
    }
}

/*
 * Supplies a fixed map as both the captured and the visible views of a ScreenCaptureSource, while
 * onScreenCaptured always returns an empty map.
 */
package app.ui.state;

import java.util.Map;

import kotlin.collections.MapsKt;

import analytics.ScreenCaptureSource;

public final class VisibleViewsSource implements ScreenCaptureSource {
    public final Map map;

    public VisibleViewsSource(Map map) {
        this.map = map;
    }

    @Override // analytics.ScreenCaptureSource
    public final Map capturedViews() {
        // The stored map is returned as is, so capturedViews and getVisibleViews hand out the same
        // instance, and later changes to it are seen by callers.
        return this.map;
    }

    @Override // analytics.ScreenCaptureSource
    public final Map onScreenCaptured() {
        return MapsKt.emptyMap();
    }

    @Override // analytics.ScreenCaptureSource
    public final Map getVisibleViews() {
        return this.map;
    }
}

package analytics;

import java.util.Map;

/**
 * Supplies view maps for visibility tracking and for screenshot reporting.
 */
public interface ScreenCaptureSource {

    Map getVisibleViews();

    Map getHiddenViews();

    Map onScreenCaptured();

}

/*
 * Holds the set of currently visible items; LinkedHashSet keeps insertion order and drops
 * duplicates.
 */
package analytics;

import java.util.LinkedHashSet;

public final class ContentVisibilityTracker {
    public final LinkedHashSet visibleItems;
    public static final int $stable = 8;

    public ContentVisibilityTracker() {
        this.visibleItems = new LinkedHashSet();
    }
}

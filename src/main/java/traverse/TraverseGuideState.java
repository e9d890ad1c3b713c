/*
 * Tracks whether a guide has been shown, using a boolean item under a fixed key. The value is
 * false until markShown sets it.
 */
package traverse;

import kqus.BoolItem;

public final class TraverseGuideState {
    private static final String KEY = "TRAVERSE_OC_GUIDE_SHOWN";
    public static final TraverseGuideState INSTANCE = new TraverseGuideState();
    private static final BoolItem shown = new BoolItem(KEY, false);
    public static final int $stable = BoolItem.$stable;

    public static boolean isShown() {
        return shown.getValue();
    }

    /**
     * Only ever sets the value to true; nothing in this class clears it again.
     */
    public static void markShown() {
        shown.setValue(true);
    }
}

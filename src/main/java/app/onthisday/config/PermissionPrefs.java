/*
 * Holds one boolean preference, keyed IS_CREATOR_ALBUM_PERMISSIONS_SHOWN with default false, whose
 * BoolItem is built on the first read through getPermissionsShownPref and reused afterwards.
 */
package app.onthisday.config;

import kotlin.Lazy;
import kotlin.LazyKt;

import kqus.BoolItem;

public final class PermissionPrefs {
    private static final String IS_CREATOR_ALBUM_PERMISSIONS_SHOWN = "IS_CREATOR_ALBUM_PERMISSIONS_SHOWN";
    private static final String KEY_PREFIX_IS_CREATOR_ALBUM_ON_THIS_DAY_AUTO_OVERLAY_SHOWN = "IS_CREATOR_ALBUM_ON_THIS_DAY_AUTO_OVERLAY_SHOWN_";
    private static final String KEY_PREFIX_IS_CREATOR_ALBUM_ON_THIS_DAY_LOCAL_OPEN = "IS_CREATOR_ALBUM_ON_THIS_DAY_LOCAL_OPEN_";
    public static final PermissionPrefs INSTANCE = new PermissionPrefs();
    /**
     * Kotlin's lazy defaults to synchronized initialization, so concurrent first reads share one
     * BoolItem.
     */
    private static final Lazy permissionsShownDelegate = LazyKt.lazy(() -> createPermissionsShownPref());
    public static final int $stable = 8;

    private static final BoolItem permissionsShownPrefLambda() {
        return new BoolItem(IS_CREATOR_ALBUM_PERMISSIONS_SHOWN, false);
    }

    /**
     * Each call returns a new BoolItem, unlike the cached getter below. SingletonProvider case 0
     * also calls this method.
     */
    public static BoolItem createPermissionsShownPref() {
        return permissionsShownPrefLambda();
    }

    /**
     * Use this getter rather than the factory to reuse the single cached item.
     */
    public static BoolItem getPermissionsShownPref() {
        return (BoolItem) permissionsShownDelegate.getValue();
    }
}

/*
 * Exposes three debug-only boolean switches, each backed by a BoolItem under its own key string
 * with false as its default. Each item is created lazily on first read and then reused. In a
 * non-debug build the getters return false without ever creating an item. The public get...Cache
 * methods differ from the getters: they build a fresh item on every call and do not return the
 * lazily held one.
 */
package app.fenbelix;

import kotlin.Lazy;
import kotlin.LazyKt;

import lacp.BuildFlags;

import kqus.BoolItem;

public final class FenbeLixFlags {
    public static final FenbeLixFlags INSTANCE = new FenbeLixFlags();

    private FenbeLixFlags() {
    }

    private static final String KEY_ENABLE_CRASH_TEST = "INTERACTIVE_STORY_WEBVIEW_CRASH_TEST_ENABLED";
    private static final String KEY_BYPASS_CRASH_FIX = "INTERACTIVE_STORY_WEBVIEW_CRASH_FIX_BYPASS";
    private static final String KEY_FOCUS_CRASH_TEST = "INTERACTIVE_STORY_WEBVIEW_FOCUS_CRASH_TEST_ENABLED";

    /**
     * Kotlin's lazy uses synchronized initialization by default, so each item is built at most
     * once even if the first reads happen at the same time.
     */
    private static final Lazy enableCacheDelegate = LazyKt.lazy(() -> newEnableCacheItem());
    private static final Lazy bypassFixCacheDelegate = LazyKt.lazy(() -> newBypassFixCacheItem());
    private static final Lazy focusCrashTestCacheDelegate = LazyKt.lazy(() -> newFocusCrashTestCacheItem());

    public static final boolean isCrashTestEnabled() {
        // The debug check runs before the delegate is touched, so a release build never reads the
        // stored value and always reports false.
        if (BuildFlags.INSTANCE.isDebug()) {
          return ((BoolItem) enableCacheDelegate.getValue()).getValue();
        }
        return false;
    }

    public static final boolean isCrashFixBypassed() {
        if (BuildFlags.INSTANCE.isDebug()) {
          return ((BoolItem) bypassFixCacheDelegate.getValue()).getValue();
        }
        return false;
    }

    public static final boolean isFocusCrashTestEnabled() {
        if (BuildFlags.INSTANCE.isDebug()) {
          return ((BoolItem) focusCrashTestCacheDelegate.getValue()).getValue();
        }
        return false;
    }

    // Each call builds a new item; the cached ones are held by the lazy delegates.
    public static BoolItem getBypassFixCache() {
        return newBypassFixCacheItem();
    }

    public static BoolItem getEnableCache() {
        return newEnableCacheItem();
    }

    public static BoolItem getFocusCrashTestCache() {
        return newFocusCrashTestCacheItem();
    }

    /**
     * Every item defaults to false.
     */
    private static final BoolItem newEnableCacheItem() {
      return new BoolItem(KEY_ENABLE_CRASH_TEST, false);
    }

    private static final BoolItem newBypassFixCacheItem() {
      return new BoolItem(KEY_BYPASS_CRASH_FIX, false);
    }

    private static final BoolItem newFocusCrashTestCacheItem() {
      return new BoolItem(KEY_FOCUS_CRASH_TEST, false);
    }
}

package app.landing.prefs;

import kotlin.Lazy;
import kotlin.LazyKt;

import kqus.BoolItem;

import navigation.overlay.LazyValueFactory;

public final class LandingPrefs {
    private static final String KEY_IS_LANDING_NEW_USER = "KEY_IS_LANDING_NEW_USER";
    public static final LandingPrefs INSTANCE = new LandingPrefs();
    /**
     * This is built on the first getValue through LazyValueFactory kind 3, which calls
     * landingPreference. The stored flag defaults to false.
     */
    private static final Lazy _isLandingNewUser$delegate = LazyKt.lazy(new LazyValueFactory(3));

    public static final int $stable;

    static {
        $stable = 8;
    }

    private static final BoolItem _isLandingNewUser_delegate$lambda$0() {
        return new BoolItem("KEY_IS_LANDING_NEW_USER", false);
    }

    /**
     * Each call creates a new BoolItem. getIsLandingNewUser returns the single lazily built one.
     */
    public static BoolItem landingPreference() {
        return _isLandingNewUser_delegate$lambda$0();
    }

    public static BoolItem getIsLandingNewUser() {
        return (BoolItem) _isLandingNewUser$delegate.getValue();
    }
}

package feature.config;


import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Video Simplify feature configuration.
 *
 * Read from the A/B config with lazy initialization.
 */
public final class VideoSimplifyConfig {

    public static final VideoSimplifyConfig INSTANCE = new VideoSimplifyConfig();
    /**
     * Kotlin lazy computes the value once under a lock, on the first isVideoSimplifyEnabled call,
     * and keeps it.
     */
    private static final Lazy enabledDelegate = LazyKt.lazy(() -> readVideoSimplifyEnabled());

    /**
     * Read video simplify enabled setting from config.
     */
    public static boolean readVideoSimplifyEnabled() {
        return readEnabledFromAbConfig();
    }

    /**
     * Check if video simplify feature is enabled.
     * Value is cached on first access (lazy initialization).
     */
    public static boolean isVideoSimplifyEnabled() {
        // The cast unboxes, so a null or non-Boolean from the supplier would throw here.
        return (Boolean) enabledDelegate.getValue();
    }

    private static boolean readEnabledFromAbConfig() {
        // Queried on every call, with false passed as the default; unlike isVideoSimplifyEnabled,
        // nothing is cached.
        return AbTestOverrides.getAbConfig("onboarding_video_simplify", Boolean.FALSE).booleanValue();
    }
}

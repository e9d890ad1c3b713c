package feature.config;

import org.jetbrains.annotations.Nullable;

/**
 * Config value parser utilities.
 */
public abstract class ConfigParsers {

    /**
     * Parse storyboard review enabled from config value.
     * Returns false for null, Boolean false, or any non-Boolean value.
     */
    public static boolean parseStoryboardReviewEnabled(@Nullable Object value) {
        Boolean boolValue = null;
        // Only a Boolean instance counts; a string "true" or the number 1 still gives false.
        if (value instanceof Boolean) {
            boolValue = (Boolean) value;
        }
        return boolValue != null ? boolValue.booleanValue() : false;
    }
}

/*
 * Immutable option set built from a mutable Builder: the constructor copies label, extra and
 * enabled from the builder's public fields through its static getters.
 */
package app.core3;

import org.json.JSONObject;

/**
 * 所有选项
 */
public class Options {

    /**
     * 标识
     */
    public final String label;
    /**
     * extra
     */
    public final JSONObject extra;
    /**
     * 是否可用
     */
    public final boolean enabled;

    /**
     * The builder must be non-null, since reading its fields, or calling getClass in the other
     * getters, throws NullPointerException otherwise.
     */
    public Options(Builder builder) {
        label = Builder.getLabel(builder);
        Builder.getPriority(builder);
        extra = Builder.getExtra(builder);
        Builder.getCategory(builder);
        Builder.getMetric(builder);
        enabled = Builder.isEnabled(builder);
    }

    /**
     * Plain field bag: set the public fields, then pass it to the Options constructor.
     */
    public static final class Builder {
        public String label;
        public JSONObject extra;
        public boolean enabled;

        public Builder() {
        }

        public static String getLabel(Builder builder) {
            return builder.label;
        }

        public static int getPriority(Builder builder) {
            // getClass here only forces a null check, and the result is a fixed 0.
            builder.getClass();
            return 0;
        }

        public static JSONObject getExtra(Builder builder) {
            return builder.extra;
        }

        public static JSONObject getCategory(Builder builder) {
            builder.getClass();
            return null;
        }

        public static JSONObject getMetric(Builder builder) {
            builder.getClass();
            return null;
        }

        public static boolean isEnabled(Builder builder) {
            return builder.enabled;
        }
    }
}

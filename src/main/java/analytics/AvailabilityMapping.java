/*
 * Builds a lookup from AvailabilityState ordinals to switch case numbers, where ENABLED maps to 1
 * and every other state stays 0.
 */
package analytics;

import app.notification.AvailabilityState;

public abstract class AvailabilityMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[AvailabilityState.values().length];
        try {
            mapping[AvailabilityState.ENABLED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}

/*
 * Lists two modes, DEFAULT and ONBOARDING, and exposes an entries list cached once from values().
 */
package app.state.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OnboardingMode {
    DEFAULT,
    ONBOARDING;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<OnboardingMode> getEntries() {
        return $ENTRIES;
    }

    OnboardingMode() {}
}

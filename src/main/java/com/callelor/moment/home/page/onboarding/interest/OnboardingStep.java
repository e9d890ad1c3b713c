/*
 * Three onboarding stages, declared in order: eligibility check, identity, then interests.
 */
package com.callelor.moment.home.page.onboarding.interest;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OnboardingStep {
    CheckingEligibility,
    Identity,
    Interests;

    /**
     * Built once from values() when the enum loads, so getEntries returns the same list on every
     * call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<OnboardingStep> getEntries() {
        return $ENTRIES;
    }

    OnboardingStep() {
    }
}

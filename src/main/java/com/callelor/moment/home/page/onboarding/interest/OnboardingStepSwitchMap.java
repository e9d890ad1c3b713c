/*
 * Builds a table from OnboardingStep ordinal to switch case number, filled once when the class
 * loads.
 */
package com.callelor.moment.home.page.onboarding.interest;

// Maps OnboardingStep ordinals to the case indices used by switch statements.
public abstract class OnboardingStepSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[OnboardingStep.values().length];
        try {
            // CheckingEligibility has ordinal 0, so mapping[0] becomes 1; a constant absent at
            // runtime throws NoSuchFieldError and its slot stays 0.
            mapping[OnboardingStep.CheckingEligibility.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[OnboardingStep.Identity.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[OnboardingStep.Interests.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}

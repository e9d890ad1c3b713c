/*
 * Singleton success outcome of onboarding; any OnboardingSuccess equals any other by type and all
 * share one fixed hash code, so equality never depends on identity.
 */
package com.callelor.moment.home.page.onboarding.interest;

public final class OnboardingSuccess implements OnboardingResult {
    public static final int $stable = 0;
    public static final OnboardingSuccess INSTANCE = new OnboardingSuccess();

    public boolean equals(Object object) {
        return this == object ? true : object instanceof OnboardingSuccess;
    }

    public int hashCode() {
        return -760075067;
    }

    public String toString() {
        return "Success";
    }
}

package com.callelor.moment.home.page.onboarding.interest;

/**
 * Has no members, so any type can implement it without adding methods.
 */
public interface   OnboardingAction {
}

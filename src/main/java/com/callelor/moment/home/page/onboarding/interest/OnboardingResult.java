/*
 * Marker interface with no members; OnboardingSuccess implements it as a singleton outcome.
 */
package com.callelor.moment.home.page.onboarding.interest;

public interface   OnboardingResult {
}

/*
 * Declares an empty interface that has no methods of its own.
 */
package com.callelor.moment.home.page.onboarding.interest;

public interface InterestMarker {}

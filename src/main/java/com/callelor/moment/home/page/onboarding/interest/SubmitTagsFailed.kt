/*
 * Failed onboarding result carrying a server error code, or null when none was received, plus a
 * message.
 */
package com.callelor.moment.home.page.onboarding.interest

data class Failed(
    val errorCode: Int?,
    val message: String
) : OnboardingResult

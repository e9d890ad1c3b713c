/*
 * An InterestState holding an error message; toString prints it as Error(message=...).
 */
package com.callelor.moment.home.page.onboarding.interest

data class ErrorMessage(
    val message: String,
) : InterestState {
    override fun toString(): String = "Error(message=$message)"
}

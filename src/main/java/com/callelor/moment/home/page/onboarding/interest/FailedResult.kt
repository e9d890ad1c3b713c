/*
 * A FetchResult for a failed tag fetch; errorCode is null when the call threw.
 */
package com.callelor.moment.home.page.onboarding.interest

internal data class FailedResult(
    val errorCode: Int?,
    val message: String,
) : FetchResult {
    override fun toString(): String = "Failed(errorCode=$errorCode, message=$message)"
}

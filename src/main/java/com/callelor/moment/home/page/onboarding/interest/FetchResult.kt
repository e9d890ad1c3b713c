package com.callelor.moment.home.page.onboarding.interest

/**
 * Outcome of one interest-tag page request: [SuccessResult] with the page or [FailedResult] with
 * the server code and message.
 */
sealed interface FetchResult

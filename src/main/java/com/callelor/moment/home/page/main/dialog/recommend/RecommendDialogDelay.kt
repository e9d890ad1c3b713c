/*
 * Suspends for 500 ms unless skipDelay is true, then has RecommendFriendsDialogController fetch
 * users and queue the dialog.
 */
package com.callelor.moment.home.page.main.dialog.recommend

import kotlinx.coroutines.delay

/**
 * Runs recommend dialog trigger with delay.
 */
class RecommendDialogDelay(private val skipDelay: Boolean) {
    suspend fun execute() {
        if (!skipDelay) {
            delay(500)
        }
        RecommendFriendsDialogController.fetchAndEnqueue()
    }
}

/*
 * Holds chosen interest tag ids, plus the request id and tag ids of a pending submission; every
 * field defaults to empty, null or false.
 */
package com.callelor.moment.home.page.onboarding.interest

import androidx.annotation.Keep

@Keep
data class InterestSelectionDraft(
    val selectedTagIds: List<String> = emptyList(),
    val pendingRequestId: String? = null,
    val pendingTagIds: List<String> = emptyList(),
    val identityCompleted: Boolean = false,
)

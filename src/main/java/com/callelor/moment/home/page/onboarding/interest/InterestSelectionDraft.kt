package com.callelor.moment.home.page.onboarding.interest

import model.ModelMarker

/**
 * Every field has a default, so an empty draft needs no arguments.
 */
@ModelMarker
data class InterestSelectionDraft(
    val selectedTagIds: List<String> = emptyList(),
    val pendingRequestId: String? = null,
    val pendingTagIds: List<String> = emptyList(),
    val identityCompleted: Boolean = false,
)

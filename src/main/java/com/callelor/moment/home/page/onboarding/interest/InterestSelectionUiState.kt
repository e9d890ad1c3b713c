/*
 * Holds everything the interest onboarding screen draws: the current step, identity fields, loaded
 * tags and chosen ids, first-page and append load status, the next page cursor and submission
 * status.
 */
package com.callelor.moment.home.page.onboarding.interest

import com.callelor.moment.common.bean.brarotia.InterestTagData
import app.brarotia.BraroTiaUiState

data class InterestSelectionUiState(
    val stage: OnboardingStep = OnboardingStep.CheckingEligibility,
    val identity: BraroTiaUiState,
    val tags: List<InterestTagData> = emptyList(),
    val selectedTagIds: Set<String> = emptySet(),
    val firstLoad: TagsUiState = TagsLoadingState,
    val append: InterestState = EndState,
    val nextCursor: String? = null,
    val isSubmitting: Boolean = false,
    val submitError: String? = null,
)

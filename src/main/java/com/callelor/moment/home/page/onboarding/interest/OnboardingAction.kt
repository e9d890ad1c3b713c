package com.callelor.moment.home.page.onboarding.interest

import com.callelor.moment.common.bean.brarotia.InterestTagData

/**
 * Local store of the interest selection: the user's draft and the last fetched tag catalog.
 */
interface OnboardingAction {
    fun saveDraft(userId: String, draft: InterestSelectionDraft)

    fun loadDraft(userId: String): InterestSelectionDraft

    fun saveCatalog(tags: List<InterestTagData>)

    /** Whether a tag catalog was saved, so the screen can fall back to it when a fetch fails. */
    fun isFeatureOpened(): Boolean
}

/*
 * Persists onboarding data as JSON strings in MMKV. Drafts are stored per user under the prefix
 * plus the user id, and the tag catalog is stored under one fixed key.
 */
package com.callelor.moment.home.page.onboarding.interest

import json.JsonUtils
import kqus.MmkvHelper
import com.callelor.moment.common.bean.brarotia.InterestTagData

internal object InterestSelectionCache : OnboardingAction {
    private const val CATALOG_KEY = "interest_selection_catalog_v1"
    private const val DRAFT_KEY_PREFIX = "interest_selection_draft_v1_"

    override fun saveDraft(userId: String, draft: InterestSelectionDraft) {
        // A blank user id writes nothing, and loadDraft returns a fresh default draft for it.
        if (userId.isBlank()) return
        MmkvHelper.encodeString(DRAFT_KEY_PREFIX + userId, JsonUtils.toJson(draft).orEmpty())
    }

    /**
     * Falls back to a default draft when the id is blank or the stored string converts to null.
     */
    override fun loadDraft(userId: String): InterestSelectionDraft =
        if (userId.isBlank()) InterestSelectionDraft()
        else JsonUtils.toObj(MmkvHelper.decodeString(DRAFT_KEY_PREFIX + userId), InterestSelectionDraft::class.java)
            ?: InterestSelectionDraft()

    /**
     * The feature counts as opened once any non-empty catalog string has been stored.
     */
    override fun isFeatureOpened(): Boolean = MmkvHelper.decodeString(CATALOG_KEY).isNotEmpty()

    override fun saveCatalog(tags: List<InterestTagData>) {
        // Invalid tags are dropped, and for duplicate tagIds the first one is kept. If nothing
        // remains, the previously stored catalog is left untouched.
        val safeTags = tags.filter { it.isValid() }.distinctBy { it.tagId }
        if (safeTags.isEmpty()) return
        MmkvHelper.encodeString(CATALOG_KEY, JsonUtils.toJson(safeTags).orEmpty())
    }
}

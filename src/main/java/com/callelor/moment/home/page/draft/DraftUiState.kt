/*
 * Immutable snapshot of the draft page: the list, first-load and append states, and whether the
 * loading dialog shows.
 */
package com.callelor.moment.home.page.draft

import com.callelor.moment.common.bean.user.DraftItem

data class DraftUiState(
    val draftList: List<DraftItem> = emptyList(),
    val firstLoad: DraftAction = DraftSubmitAction,
    val append: DraftState = DraftEmptyState,
    val showLoadingDialog: Boolean = false,
)

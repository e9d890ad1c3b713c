/*
 * Holds the immutable screen state for story creation: story mode, one draft per mode, input
 * method, flags for in-progress work, a text limit and recommended-role paging. The selected mode
 * decides which draft is active, and activeDraft and withDraft read and write that same slot, so
 * updates go through copy and never mix the two drafts.
 */
package lmor

import com.callelor.moment.home.page.zendario.rolelibrary.LoadEndState
import com.callelor.moment.home.page.zendario.rolelibrary.LoadState
import com.callelor.moment.home.page.zendario.rolelibrary.PageIdleState
import com.callelor.moment.home.page.zendario.rolelibrary.PageState
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary
import app.zendario.keys.InputMethod

data class BraraFenUiState(
    val selectedStoryType: ZenroBexMode = ZenroBexMode.COMIC,
    val comicDraft: BraraFenDraft = BraraFenDraft(),
    val fenbeLixDraft: BraraFenDraft = BraraFenDraft(),
    val inputType: InputMethod = InputMethod.KEYBOARD,
    val fenbeLixEntryVisible: Boolean = false,
    val isFenbeLixEntryChecking: Boolean = false,
    val isSubmitting: Boolean = false,
    val isAsrResultPending: Boolean = false,
    val textMaxLength: Int = 500,
    val recommendedRoles: List<RoleSummary> = emptyList(),
    val recommendedRolesFirstLoadState: PageState = PageIdleState,
    val recommendedRolesAppendState: LoadState = LoadEndState,
    val recommendedRolesNextCursor: String? = null
) {
    /**
     * INTERACTIVE_STORY uses fenbeLixDraft; every other mode, including the default COMIC, uses
     * comicDraft.
     */
    val activeDraft: BraraFenDraft
        get() = if (selectedStoryType == ZenroBexMode.INTERACTIVE_STORY) {
            fenbeLixDraft
        } else {
            comicDraft
        }

    /**
     * Writes to the slot activeDraft reads, so withDraft(d).activeDraft is d; the other draft
     * stays unchanged.
     */
    fun withDraft(draft: BraraFenDraft): BraraFenUiState {
        return if (selectedStoryType == ZenroBexMode.INTERACTIVE_STORY) {
            copy(fenbeLixDraft = draft)
        } else {
            copy(comicDraft = draft)
        }
    }
}

/*
 * Immutable remix screen state; all four fields default to null, so FenbeLixRemixUiState() is the
 * empty starting state.
 */
package app.fenbelix.remix

import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryViewModel2

internal data class FenbeLixRemixUiState(
    val editor: FenbeLixRemixEditorState? = null,
    val rolePickerSourceId: String? = null,
    val roleLibrary: RoleLibraryViewModel2? = null,
    val prepayTips: String? = null,
)

/*
 * Keeps the global dialogs in a state flow for collectors to observe, and dismiss removes entries
 * by id.
 */
package app.dialog

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import lacp.LogUtils

object GlobalDialogManager {
    private const val TAG = "GlobalDialogManager"

    val _globalDialogList = MutableStateFlow<List<DialogData>>(emptyList())

    val globalDialogList: StateFlow<List<DialogData>> = _globalDialogList.asStateFlow()

    fun dismiss(dialogId: String) {
        LogUtils.debug(TAG, "Removing dialog by id: $dialogId")
        // Removes every entry with this id; an unknown id yields an equal list, which the
        // StateFlow does not emit again.
        _globalDialogList.update { list -> list.filterNot { it.id == dialogId } }
    }
}

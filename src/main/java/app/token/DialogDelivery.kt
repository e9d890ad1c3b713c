package app.token

import app.dialog.DialogData
import app.dialog.GlobalDialogManager
import kotlinx.coroutines.flow.update

/**
 * Queues this dialog on [GlobalDialogManager]'s global list, which the root screen shows; a dialog
 * whose id is already queued is not added twice.
 */
internal fun DialogData.deliver() {
    GlobalDialogManager._globalDialogList.update { list ->
        if (list.any { it.id == id }) list else list + this
    }
}

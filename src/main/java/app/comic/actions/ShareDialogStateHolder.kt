/*
 * Stores at most one PublishStoryShareDialogState for the dialog system. enqueue ignores other
 * state types and replaces any held state, and dismissRoute runs the held state's onDismiss and
 * clears it only when the id matches.
 */
package app.comic.actions

import app.dialog3.DialogHandler
import app.dialog3.DialogState

/**
 * 适配类，充当存储发布页弹窗状态的容器
 * */
class ShareDialogStateHolder : DialogHandler {
    var dialogState: PublishStoryShareDialogState? = null
        private set

    override fun enqueue(dialogState: DialogState) {
        if (dialogState !is PublishStoryShareDialogState) return
        this.dialogState = dialogState

    }

    override fun getTargetClass(): Class<*> = PublishStoryShareDialogState::class.java

    override fun dismissRoute(dialogId: String) {
        dialogState?.let { state ->
            if (state.id == dialogId) {
                state.onDismiss?.invoke()
                dialogState = null
            }
        }
    }
}

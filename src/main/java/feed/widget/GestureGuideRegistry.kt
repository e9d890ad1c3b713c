/*
 * Routes gesture-guide dialogs through DialogManager via one shared DialogController, which it
 * registers lazily on whichever method is called first; getState then reads that controller's
 * current dialog.
 */
package feed.widget

import app.dialog3.DialogManager

object GestureGuideRegistry {
    // ★ 實例化統一的狀態機控制器
    private val handler = DialogController()
    /**
     * Keeps the handler from being registered more than once.
     */
    private var isRegistered = false

    /**
     * 讓外部獲取當前正在顯示的對話框狀態
     */
    fun getState(): GestureGuideDialogState? {
        if (!isRegistered) {
            DialogManager.registerHandler(handler)
            isRegistered = true
        }
        return handler.currentDialog
    }

    /**
     * 將請求交給統一總管決定是否顯示
     */
    fun shouldShow(state: GestureGuideDialogState): Boolean {
        if (!isRegistered) {
            DialogManager.registerHandler(handler)
            isRegistered = true
        }
        return DialogManager.enqueueDialog(state)
    }
}

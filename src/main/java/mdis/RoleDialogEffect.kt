/*
 * Sets dialog visibility by mode, then calls onComplete. Mode 0 calls onComplete only if the
 * dialog is already visible; any other mode shows the dialog first.
 */
package mdis

import androidx.compose.runtime.MutableState

/**
 * 角色弹窗相关的副作用函数。
 *
 * @param mode 操作模式
 * @param onComplete 完成回调
 * @param dialogState 弹窗状态
 */
internal fun handleRoleDialogEffect(
    mode: Int,
    onComplete: () -> Unit,
    dialogState: MutableState<Boolean>
) {
    when (mode) {
        0 -> {
            val currentlyVisible = dialogState.value
            if (currentlyVisible) {
                onComplete()
            }
        }
        else -> {
            dialogState.value = true
            onComplete()
        }
    }
}

package app.story

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import app.obtato.InspirationController

/**
 * 副作用效果类：条件检查的停止效果
 * 
 * 只有当 isActive.value 为 true 时，才调用 trackClose()
 */
class ConditionalStopEffect(
    private val isActive: State<Boolean>,
    private val inspirationController: InspirationController?
) : DisposableEffectResult {
    override fun dispose() {
        // Stop inspiration tracking when component unmounts only if it is active
        if (isActive.value) {
            // isActive is read at disposal time, not at construction; a null controller skips
            // tracking.
            inspirationController?.trackClose()
        }
    }
}

/*
 * Disposal handle that cancels whatever job the shared state holds at dispose time and skips a
 * null job.
 */
package app.story

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

/**
 * 副作用效果类：取消 Job 的副作用
 */
class JobCancelEffect(
    private val jobState: MutableState<Job?>
) : DisposableEffectResult {
    override fun dispose() {
        jobState.value?.cancel()
    }
}

/*
 * When the effect leaves composition, cancels whatever Job the shared state holds, and skips a
 * null Job.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

class JobCancelOnDispose(
    private val state: MutableState<Job?>,
) : DisposableEffectResult {
    override fun dispose() {
        state.value?.cancel()
    }
}

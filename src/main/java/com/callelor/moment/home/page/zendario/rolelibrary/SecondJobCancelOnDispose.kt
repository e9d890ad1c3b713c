/*
 * On effect disposal, cancels the Job currently stored in state, and does nothing when the state
 * holds null.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

class SecondJobCancelOnDispose(
    private val state: MutableState<Job?>,
) : DisposableEffectResult {
    override fun dispose() {
        state.value?.cancel()
    }
}

/*
 * When the effect is disposed, unregisters the lifecycle observer, cancels the Job held in state
 * if there is one, and then calls the current callback with false.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.Job

class LifecycleObserverDisposer(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver,
    private val state: MutableState<Job?>,
    private val currentCallback: State<(Boolean) -> Unit>,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
        state.value?.cancel()
        // currentCallback is read at dispose time, so the most recent lambda receives false rather
        // than the one captured when the effect started.
        currentCallback.value(false)
    }
}

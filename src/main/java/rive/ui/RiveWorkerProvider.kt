/*
 * Supplies a Rive command queue to composable content through a composition local, creating one
 * only when no ancestor has already provided one. Any creation failure is recorded in remembered
 * state and reported. The content still runs with whatever value the creation call returned, which
 * may be null.
 */
package rive.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf

import app.rive.core.CommandQueue
import app.rive.rememberRiveWorkerOrNull

import reporting.ErrorReporting

/**
 * Defaults to null, so code outside any provider reads no worker.
 */
val LocalRiveWorker = staticCompositionLocalOf<CommandQueue?> { null }

@Composable
fun RiveWorkerProvider(
    content: @Composable () -> Unit,
) {
    val current = LocalRiveWorker.current
    // A worker is already provided further up the tree, so reuse it.
    if (current != null) {
        content.invoke()
        return
    }
    val riveWorkerError = remember { mutableStateOf<Throwable?>(null) }
    val riveWorker = rememberRiveWorkerOrNull(riveWorkerError)
    riveWorkerError.value?.let { throwable ->
        ErrorReporting.reportError("Failed to create RiveWorker: ", throwable.message, TAG)
    }
    CompositionLocalProvider(LocalRiveWorker provides riveWorker) {
        content.invoke()
    }
}

private const val TAG = "RiveWorkerProvider"

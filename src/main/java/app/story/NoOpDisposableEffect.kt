/*
 * Disposal handle with an empty dispose, for effects needing no cleanup.
 */
package app.story

import androidx.compose.runtime.DisposableEffectResult

/**
 * 副作用效果类：无操作的副作用
 */
class NoOpDisposableEffect :  DisposableEffectResult {
    override fun dispose() {
    }
}

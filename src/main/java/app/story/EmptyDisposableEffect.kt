/*
 * Disposal handle whose dispose does nothing, for effects needing no cleanup.
 */
package app.story

import androidx.compose.runtime.DisposableEffectResult

/**
 * 副作用效果类：空实现
 */
class EmptyDisposableEffect : DisposableEffectResult {
    override fun dispose() {
    }
}

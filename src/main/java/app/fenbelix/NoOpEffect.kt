/*
 * Dispose result with an empty dispose, for effects that need no cleanup.
 */
package app.fenbelix

import androidx.compose.runtime.DisposableEffectResult

class NoOpEffect : DisposableEffectResult {
    override fun dispose() = Unit
}

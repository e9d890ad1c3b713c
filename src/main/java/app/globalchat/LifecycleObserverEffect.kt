/*
 * Compose dispose hook that calls a() on its stored observer during disposal.
 */
package app.globalchat

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.bycz_2

class LifecycleObserverEffect(
    private val observer: bycz_2,
) : DisposableEffectResult {
    override fun dispose() {
        observer.a()
    }
}

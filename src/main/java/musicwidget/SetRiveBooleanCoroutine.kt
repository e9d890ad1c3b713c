package musicwidget

import app.rive.ViewModelInstance
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// Mode 0 switches on the sound wave input, any other mode the glow input
class SetRiveBooleanCoroutine(
    val viewModelInstance: ViewModelInstance,
    val mode: Int
): Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Never suspends: it returns Unit straight away, so the caller continues without waiting.
     */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        when (mode) {
            0 -> {
                // Only ever sets true; no branch here turns either input back off.
                viewModelInstance.setBoolean("soundwaveboolean", true)
            }
            else -> viewModelInstance.setBoolean("booleanglow", true)
        }
        return Unit
    }
}

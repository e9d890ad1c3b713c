package androidx.compose.foundation.gestures

import androidx.compose.ui.unit.Density

/**
 * Extends Density so press handlers can convert between dp and pixels.
 */
public interface PressGestureScope : Density {
    /**
     * Suspends the gesture until the press ends and reports the outcome.
     */
    public suspend fun tryAwaitRelease(): Boolean

    /** Suspends the gesture until the press is released. */
    public suspend fun awaitRelease()
}

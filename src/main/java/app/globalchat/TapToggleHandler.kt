/*
 * Turns taps into setting a shared boolean selection to a fixed target value and then invoking a
 * callback with a fixed index. When disabled, the handler returns before tap detection is
 * installed, so taps are ignored. A shared last-tap timestamp suppresses rapid repeats. The
 * callback is read from a State at tap time, so the latest lambda runs.
 */
package app.globalchat

import android.os.SystemClock
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pointer input handler that selects [targetValue] on tap and reports [tapIndex].
 */
class TapToggleHandler(
    private val enabled: Boolean,
    private val selectedState: MutableState<Boolean>,
    private val targetValue: Boolean,
    private val lastTapTime: MutableLongState,
    private val callbackState: State<(Int) -> Unit>,
    private val tapIndex: Int,
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        if (!enabled) return
        detectTapGestures(
            onTap = { offset -> handleTap(selectedState, targetValue, lastTapTime, callbackState, tapIndex, offset) },
        )
    }

    companion object {
        /** Ignores a repeated tap on the already selected value within 300 ms. */
        fun handleTap(
            selectedState: MutableState<Boolean>,
            targetValue: Boolean,
            lastTapTime: MutableLongState,
            callbackState: State<(Int) -> Unit>,
            tapIndex: Int,
            offset: Offset,
        ) {
            val now = SystemClock.elapsedRealtime()
            // A tap passes if the value differs or 300 ms have elapsed; e.g. a last tap at 1000
            // and now 1200 with the value already selected returns early.
            if (selectedState.value == targetValue && now - lastTapTime.longValue < 300L) return
            lastTapTime.longValue = now
            selectedState.value = targetValue
            callbackState.value(tapIndex)
        }
    }
}

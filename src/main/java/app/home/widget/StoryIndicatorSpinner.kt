/*
 * Spins angle from 0 to 360 in two-second linear turns while the indicator is visible and has a
 * start time. It stops once the time since startMs reaches a phase-dependent delay, and otherwise
 * resets the angle to 0. The loop suspends until it ends or the scope is cancelled.
 */
package app.home.widget

import android.os.SystemClock
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.State
import com.callelor.moment.home.page.main.viewmodel.GenerationIndicatorPhase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.StoryIndicatorSpinner(
    skipDelay: Boolean,
    angle: Animatable<Float, *>,
    visible: State<Boolean>,
    startMs: State<Long?>,
    uiPhase: State<GenerationIndicatorPhase>
) {
    if(visible.value && startMs.value != null){
        // QUEUING never times out, skipDelay resets at once, and otherwise the limit is 60s. For
        // example, a start 10s ago leaves about 25 turns.
        val delay: Long = if(uiPhase.value == GenerationIndicatorPhase.QUEUING) Long.MAX_VALUE
        else if(skipDelay) 0L else 60_000L

        if(delay <= 0L){
            angle.snapTo(0f)
        } else {
            while(isActive){
                val now: Long = SystemClock.elapsedRealtime()
                // startMs is re-read each turn, so a moved start time changes when the loop stops.
                val timeElapsed: Long = now - (startMs.value ?: 0L)

                if(timeElapsed >= delay){
                    break
                }
                angle.animateTo(
                    targetValue = 360f,
                    animationSpec = tween(durationMillis = 2_000, easing = LinearEasing),
                )
                angle.snapTo(0f)
            }
        }
    } else {
        angle.snapTo(0f)
    }
}

/*
 * Updates a counter state: one helper adds one when the step equals 1, the other copies the step
 * in.
 */
package zendario.input

import androidx.compose.runtime.MutableIntState

internal fun stepCounterEffect(
    stepValue: Int,
    counterState: MutableIntState,
) {
    if( stepValue == 1 ) {
        counterState.intValue = counterState.intValue + 1
    }
}


internal fun storyCounterEffect(
    stepValue: Int,
    counterState: MutableIntState,
) {
    counterState.intValue = stepValue
}

/*
 * Animates a role panel's offset toward the offset of a requested panel state over 220 ms and
 * writes each frame into the sheet's offset state. The close callback runs only after a close
 * animation finishes.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.State

internal object RoleLibrarySheetAnimator {

    suspend fun animateToState(
        sheet: RolePanelState,
        targetState: PanelState,
        onClosed: State<() -> Unit>,
    ) {
        // Starts from the current offset so an interrupted motion continues from where it is;
        // Closed maps to 0, Collapsed to closedOffset and Expanded to expandedOffset.
        val initialValue = sheet.offsetState.floatValue
        val targetValue = when (targetState) {
            PanelState.Closed -> 0f
            PanelState.Collapsed -> sheet.closedOffset
            PanelState.Expanded -> sheet.expandedOffset
        }
        val spec = tween<Float>(durationMillis = 220)

        animate(
            initialValue = initialValue, targetValue = targetValue,
            animationSpec = spec,
        ) { value, velocity -> onAnimationFrame(sheet, value, velocity) }
        // The callback is read from the State only at this point, so the latest lambda runs.
        if (targetState == PanelState.Closed)
            onClosed.value.invoke()
    }

    private fun onAnimationFrame(
        sheet: RolePanelState, value: Float, velocity: Float
    ) {
        updateOffsetOnFrame(sheet, value, velocity)
    }

    // Frames are ignored while the user is dragging the panel
    private fun updateOffsetOnFrame(
        sheet: RolePanelState,
        value: Float,
        velocity: Float,
    ) {
        // Values are clamped to the range 0 to expandedOffset, so the offset written here stays
        // within that range.
        if (!sheet.isDragging) {
            val clampedValue = value.coerceIn(0f, sheet.expandedOffset)
            sheet.offsetState.floatValue = clampedValue
        }
    }
}

/*
 * Adapts toggleBigPicByTap to an (Int) -> Unit value by holding its states and callbacks and
 * forwarding them with each tap argument.
 */
package app.globalchat

import androidx.compose.runtime.State

class ToggleBigPicByTap(
    private val picVisibleState: State<Double>,
    private val tapToggleState: State<Int>,
    private val onTap: Function0<Unit>,
    private val zoomState: State<Float>,
    private val onDismiss: Function1<Int, Unit>,
    private val onZoomChange: Function1<Int, Unit>
) : (Int) -> Unit {
    /**
     * The State holders themselves are passed, not their values, so nothing is read here.
     */
    override operator fun invoke(tap: Int) {
        toggleBigPicByTap(
            picVisibleState = this.picVisibleState,
            tapToggleState = this.tapToggleState,
            onTap = this.onTap,
            zoomState = this.zoomState,
            onDismiss = this.onDismiss,
            onZoomChange = this.onZoomChange,
            tap = tap
        )
    }
}

/*
 * Every method body is empty, so a call changes no state and ignores all of its arguments,
 * including the marker.
 */
package app.gesture

/** PointerHandlerMarker 回调的默认空实现 */
object ReorderBounds {
    fun applyHeightBounds(
        state: PointerHandlerMarker,
        current: Float,
        target: Float,
        heightBounds: List<Float>
    ) {
    }

    fun applyOffset(state: PointerHandlerMarker, offset: Float) {
    }

    fun applyIndex(state: PointerHandlerMarker, index: Int) {
    }
}

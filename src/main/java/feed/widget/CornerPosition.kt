package feed.widget

/**
 * Corners the PiP window can rest in. index matches the declaration order, so it equals ordinal;
 * it is the value persisted for the anchor.
 */
enum class CornerPosition(val index: Int) {
    BOTTOM_LEFT(0),
    TOP_LEFT(1),
    TOP_RIGHT(2);

    /**
     * Maps each corner to its upper/lower name.
     */
    fun positionName(): String = when (this) {
        TOP_LEFT -> "upper_left"
        TOP_RIGHT -> "upper_right"
        BOTTOM_LEFT -> "lower_left"
    }
}

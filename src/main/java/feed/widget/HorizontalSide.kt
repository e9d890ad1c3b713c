package feed.widget

/**
 * Side a horizontal over-scroll was pulled towards: [RIGHT] past the first page, [LEFT] past the
 * last one.
 */
enum class HorizontalSide {
    LEFT,
    RIGHT,
}

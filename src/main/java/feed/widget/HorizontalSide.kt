package feed.widget

/**
 * Which horizontal edge something sits on; there are only two values.
 * Side a horizontal over-scroll was pulled towards: [RIGHT] past the first page, [LEFT] past the
 * last one.
 */
enum class HorizontalSide {
    LEFT,
    RIGHT,
}

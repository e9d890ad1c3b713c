/*
 * Groups a loading card's float measurements: container and content sizes, margins, navigation bar
 * height and bottom height.
 */
package feed.widget

data class LoadingCardLayoutParams(
    val containerWidth: Float,
    val containerHeight: Float,
    val contentWidth: Float,
    val contentHeight: Float,
    val topMargin: Float,
    val picExtraTopMargin: Float,
    val interactiveBottomMargin: Float,
    val navBarHeight: Float,
    val bottomHeight: Float
)

/*
 * Holds feed layout measurements as floats, covering the overall size, the picture and the
 * margins. Every field defaults to 0f, so unset values read as zero.
 */
package app.model2

data class FeedLayoutParam(
    val width: Float = 0f,
    val height: Float = 0f,
    val topMargin: Float = 0f,
    val aspectRatio: Float = 0f,
    val picWidth: Float = 0f,
    val picHeight: Float = 0f,
    val picExtraTopMargin: Float = 0f,
    val interactiveBottomMargin: Float = 0f,
    val navBarHeight: Float = 0f,
    val bottomHeight: Float = 0f,
    val contentAreaHeight: Float = 0f,
    val inspirationTopMargin: Float = 0f,
    val inspirationBottomMargin: Float = 0f,
)

/*
 * Holds hue, saturation and lightness as floats, and prints them readably.
 */
package app.palette

/**
 * HSL颜色表示
 */
data class HslColor(
    val hue: Float,
    val saturation: Float,
    val lightness: Float
) {
    override fun toString(): String {
        return "HSL(h=$hue, s=$saturation, l=$lightness)"
    }
}

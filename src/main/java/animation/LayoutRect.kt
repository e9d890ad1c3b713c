package animation

/**
 * Holds an origin and a size as plain floats; equality compares all four fields.
 */
data class LayoutRect(val x: Float, val y: Float, val width: Float, val height: Float)

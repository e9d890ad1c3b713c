/*
 * Describes a rectangle by its left and top corner plus width and height, all floats.
 */
package animation

data class LayoutRect(val left: Float, val top: Float, val width: Float, val height: Float)

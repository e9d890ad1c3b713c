/*
 * Position and size of a region; any edge or dimension may be absent as null.
 */
package app.fenbelix

internal data class FenbeLixInteractionRegionBox(
    val top: Double? = null,
    val left: Double? = null,
    val right: Double? = null,
    val bottom: Double? = null,
    val width: Double? = null,
    val height: Double? = null,
)

/*
 * Links an identifier and a touch role to the box that places it.
 */
package app.fenbelix

internal data class FenbeLixInteractionRegion(
    val id: String,
    val role: TouchBehavior,
    val box: FenbeLixInteractionRegionBox,
)

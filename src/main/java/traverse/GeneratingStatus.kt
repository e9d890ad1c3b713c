/*
 * An InputState holding optional text and whether the postscript area shows.
 */
package traverse

data class Generating(
    val text: String?,
    val showPostscriptArea: Boolean
) : InputState

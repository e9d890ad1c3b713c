/*
 * Holds a share source and share parameter, both empty by default.
 */
package app.feed.params

data class H5ShareParams(
    val shareSource: String = "",
    val shareParam: String = "",
)

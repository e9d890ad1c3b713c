/*
 * Pairs a matched brand key with its store packages, in preference order.
 */
package app.home.version

internal data class VendorStore(
    val name: String,
    val packageNames: List<String>,
)

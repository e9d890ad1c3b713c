/*
 * Holds the banner fields, each optional and defaulting to null.
 */
package bannerdata

data class TopBannerData(
    val icon: Any? = null,
    val title: String? = null,
    val body: String? = null,
    val coverUrl: String? = null
)

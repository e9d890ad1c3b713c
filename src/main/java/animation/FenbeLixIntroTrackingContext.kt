/*
 * Holds the optional values the intro tracker attaches to its event, each defaulting to null.
 */
package animation

data class FenbeLixIntroTrackingContext(
    val sourcePage: String? = null,
    val groupId: String? = null,
    val authorId: String? = null,
    val reqId: String? = null,
    val groupType: String? = null,
    val playId: String? = null
)

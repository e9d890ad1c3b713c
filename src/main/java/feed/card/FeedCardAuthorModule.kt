/*
 * Holds a nickname, an interactive flag, a click callback and an optional trailing tag.
 */
package feed.card

data class FeedCardAuthorModule(
    val nickname: String,
    val interactiveEnabled: Boolean = true,
    val onClick: () -> Unit = Companion::defaultOnClick,
    val trailingTag: FeedCardAuthorTagModule? = null
) {
    companion object {
        /**
         * This is the default onClick, and it does nothing.
         */
        fun defaultOnClick() {
        }
    }
}

package app.navigation2

/**
 * Checks on back-stack keys.
 */
object TypeChecks {
    /**
     * Whether [key] opens one of the main tabs (home, friends, the creation entry, me, topic): the
     * keys whose entries carry the main-tab marker. Navigating to one makes it the starting point
     * of the stack instead of pushing it on top.
     */
    fun isRenderable(key: Any?): Boolean =
        key is HomeKey || key is FriendsKey || key is SelroToKey || key is MeKey || key is TopicKey

    /** The creator tab's guide bubble points at the bottom bar, so it shows on the other main tabs. */
    fun shouldShowCreatorTabGuideBubbleOnCurrentRoute(key: Any?): Boolean =
        isRenderable(key) && key !is SelroToKey
}

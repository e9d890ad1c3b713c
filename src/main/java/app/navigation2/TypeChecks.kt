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
}

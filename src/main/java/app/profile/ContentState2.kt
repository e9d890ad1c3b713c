package app.profile

/**
 * First-load state of the profile roles list: [IdleContent], [LoadingState], [ContentState],
 * [EmptyContent] or [ErrorState].
 */
sealed interface ContentState2

/**
 * Prints the same text as LoadStateIdle, but the two types never compare equal.
 */
data object IdleContent : ContentState2 {
    override fun toString(): String = "Idle"
}

data object EmptyContent : ContentState2 {
    override fun toString(): String = "Empty"
}

package app.profile

/**
 * Append (next page) state of the profile roles list: [LoadStateIdle], [LoadStateLoading],
 * [EndState] or [AppendError].
 */
sealed interface LoadState

data object LoadStateIdle : LoadState {
    override fun toString(): String = "Idle"
}

data object LoadStateLoading : LoadState {
    override fun toString(): String = "Loading"
}

data object EndState : LoadState {
    override fun toString(): String = "End"
}

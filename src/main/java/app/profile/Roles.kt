package app.profile

data class Roles(
        val paging: ProfileRolePagingState,
        val isLoginUser: Boolean
) : MediaStatus {

    override fun count(): Int = paging.items.size

    override fun isReady(): Boolean = paging.appendState != MediaStatus.State.EndState

    override fun isMuted(): Boolean = paging.appendState == MediaStatus.State.NoMoreState

    /**
     * Always 3 for roles, while Works returns its viewType of 2.
     */
    override fun getProgress(): Int = 3

    override fun isFinished(): Boolean {
        return paging.refreshing
    }

    /**
     * True only once fetched, not refreshing, and with an idle append state.
     */
    override fun isPaused(): Boolean {
        if (
                paging.fetchState is FetchedState
                &&
                !paging.refreshing
                &&
                paging.appendState == MediaStatus.State.IdleState
        )
            return true
        return false
    }
}

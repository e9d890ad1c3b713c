/*
 * Maps the role paging state onto MediaStatus, with each override reading a paging field except
 * getProgress, which always returns 3.
 */
package app.profile

data class Roles(
        val paging: ProfileRolePagingState,
        val isLoginUser: Boolean
) : MediaStatus {

    override fun getDuration(): Int = paging.roles.size

    override fun isReady(): Boolean = paging.appendState != EndState

    override fun isMuted(): Boolean = paging.appendState == LoadStateLoading

    override fun getProgress(): Int = 3

    override fun isFinished(): Boolean {
        return paging.isRefreshing()
    }

    /**
     * True only when the first load holds content, no refresh is running and appending is idle;
     * every other combination gives false.
     */
    override fun isPaused(): Boolean {
        if (
                paging.firstLoadState is ContentState
                &&
                !paging.isRefreshing()
                &&
                paging.appendState == LoadStateIdle
        )
            return true
        return false
    }
}

/*
 * Pairs the profile's works items with their paging state behind MediaStatus, where most overrides
 * return one paging flag.
 */
package app.profile

data class Works(
    val items: List<ProfileItemData> = emptyList(),
    val paging: ProfileWorksPagingState = ProfileWorksPagingState(),
): MediaStatus {
    /**
     * Fixed at 2 and returned by getProgress.
     */
    val viewType: Int = 2

    /**
     * Counts only story-type items, so an empty list or a list with no stories gives 0.
     */
    override fun getDuration(): Int =  items.count { it.type == ItemViewType.TYPE_STORY }

    override fun isReady(): Boolean = paging.hasMore

    override fun isMuted(): Boolean = paging.isLoadingMore

    override fun getProgress(): Int = viewType

    override fun isPaused(): Boolean = paging.canAutoLoadMore

    override fun isFinished(): Boolean = paging.isRefreshing
}

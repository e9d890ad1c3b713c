package moment.comment

import com.callelor.moment.home.page.home.comment.data.AuthorInfo

/** 评论页 UI 状态。每一次状态修改都会构造新实例（不可变）。*/
data class CommentUiState(
    val showOverlay: Boolean = false,
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val showLoadingMoreAnim: Boolean = false,
    val isSending: Boolean = false,
    val hasMoreRoots: Boolean = true,
    val totalCount: Long = 0L,
    val comments: List<CommentItem>? = null,
    val displayItems: List<CommentEvent> = emptyList(),
    val inputState: CommentInputState = CommentInputState(),
    val errorMessage: String? = null,
    val authorInput: AuthorInfo? = null,
    val isCurrentUserStoryAuthor: Boolean = false,
    val copyStoryLikeDeltas: Map<String, Int> = emptyMap(),
)

package feed.card

import androidx.compose.foundation.pager.PagerState

/**
 * 分页状态与滑动 / 暂停回调的打包传参。
 *
 * @param onPerformSwipeRight 右滑回调。
 * @param onPerformSwipeLeft 左滑回调。
 * @param onPauseOrResumeClick 暂停或继续点击回调。
 */
data class StoryImagePagerHost(
    val pagerState: PagerState,
    val onPerformSwipeRight: (Boolean, String) -> Unit,
    val onPerformSwipeLeft: (Boolean, String) -> Unit,
    val onPauseOrResumeClick: () -> Unit,
)

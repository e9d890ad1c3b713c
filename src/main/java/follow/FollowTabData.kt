/*
 * Holds the state of a follow list tab: page loading and error flags, refresh and load-more flags,
 * and the users loaded so far.
 */
package follow

import com.callelor.moment.common.bean.user.BaseUserInfo

/**
 * Defaults describe an empty list with no more pages and a cursor of 0.
 */
data class FollowTabData(
    val isLoadingPage: Boolean = false,
    val isErrorPage: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val showLoadingMoreAnim: Boolean = false,
    val hasMore: Boolean = false,
    val totalCount: Int = 0,
    val userInfoList: List<BaseUserInfo> = emptyList(),
    val nextCursor: Long = 0
)

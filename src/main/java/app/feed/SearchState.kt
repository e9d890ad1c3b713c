/*
 * Holds the search screen state, with separate loading flags and error messages for content and
 * users; callers change it through copy. A null users list is read as empty.
 */
package app.feed

import com.callelor.moment.common.bean.user.BaseUserInfo

data class SearchState(
    val query: String = "",
    val selectedTab: SenderType = SenderType.CONTENT,
    val hasStartedSearch: Boolean = false,
    val contentHasLoaded: Boolean = false,
    val isContentLoading: Boolean = false,
    val contentErrorMessage: String? = null,
    val showLoadingMoreContentAnim: Boolean = false,
    val users: List<BaseUserInfo>? = null,
    val userHasMore: Boolean = false,
    val isUserLoading: Boolean = false,
    val isLoadingMoreUsers: Boolean = false,
    val showLoadingMoreUsersAnim: Boolean = false,
    val userErrorMessage: String? = null
)

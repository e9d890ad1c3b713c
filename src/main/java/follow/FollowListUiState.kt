/*
 * Holds the tab order, the cached data for each tab, and the selected tab index.
 */
package follow

import com.callelor.moment.common.bean.user.FollowType

data class FollowListUiState(
    val tabList: List<FollowType> = emptyList(),
    val tabDataCache: Map<FollowType, FollowTabData> = emptyMap(),
    val selectIndex: Int = 0
)

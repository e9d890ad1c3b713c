/*
 * Holds the recommend-friends screen state and keeps it in step with app-wide follow events. Two
 * coroutines in viewModelScope collect AppEvents.events: one through FilteredFlowCollector
 * wrapping FollowStatusCollector, the other narrowed to FollowerStatusChanged and handed to
 * FollowStateUpdater, which rewrites matching users in mutableUiState. resolveActionState turns
 * the following and follower flags into button text and style for that updater.
 */
package share

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.HomeStrings
import analytics.Analytics
import app.event2.AppEvents
import app.event2.FollowEvent
import app.util2.StringResources as ResourceHost
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

class RecommendViewModel : ViewModel() {
    /**
     * Public and mutable because FollowStateUpdater writes to it directly; the title is formatted
     * with the app name.
     */
    val mutableUiState = MutableStateFlow(
        RecommendFriendsUiState(
            title = ResourceHost.getString(
                HomeStrings.home_welcome_title,
                ConfigHelper.getAppName()
            ),
            description = ResourceHost.getString(HomeStrings.home_recommend_friends_desc)
        )
    )
    val uiState: StateFlow<RecommendFriendsUiState> = mutableUiState.asStateFlow()

    init {
        viewModelScope.launch {
            AppEvents.events.collect(FilteredFlowCollector(FollowStatusCollector(this@RecommendViewModel)))
        }

        // Follower status changes update the recommended users
        viewModelScope.launch {
            // filterIsInstance narrows the element type so FollowStateUpdater, which collects only
            // FollowerStatusChanged, can take the flow.
            AppEvents.events.filterIsInstance<FollowEvent.FollowerStatusChanged>()
                .collect(FollowStateUpdater(this@RecommendViewModel))
        }
    }

    /**
     * Cases are checked in order, so both flags give the mutual text, follower alone gives
     * follow-back with PRIMARY, and neither gives the plain follow text.
     */
    internal fun resolveActionState(isFollowing: Boolean, isFollower: Boolean): Pair<String, ButtonVariant> {
        return when {
            isFollowing && isFollower -> ResourceHost.getString(HomeStrings.home_follow_mutual) to ButtonVariant.SECONDARY
            isFollowing -> ResourceHost.getString(HomeStrings.home_follow_already) to ButtonVariant.SECONDARY
            isFollower -> ResourceHost.getString(HomeStrings.home_follow_back) to ButtonVariant.PRIMARY
            else -> ResourceHost.getString(HomeStrings.home_follow_action) to ButtonVariant.PRIMARY
        }
    }

    // Reports a follow action on the recommendation page
    internal fun trackFollow(otherUserId: String) {
        Analytics.track(
            "follow",
            mapOf(
                "other_user_id" to otherUserId,
                "current_page" to "follow_recommend",
                "click_name" to "follow"
            )
        )
    }
}

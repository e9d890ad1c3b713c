/*
 * Handles two kinds of taps on the follow list, chosen by kind. Kind 0 casts the argument to a
 * FollowType and reloads that tab for the view model's current user. Any other kind casts the
 * argument to BaseUserInfo and emits a navigation action that opens that user.
 */
package follow

import androidx.lifecycle.viewModelScope
import app.navigation2.toNavigationAction
import app.state.model.UserInitParam
import com.callelor.moment.common.bean.user.BaseUserInfo
import com.callelor.moment.common.bean.user.FollowType
import kotlinx.coroutines.launch

class FollowClickHandler(
    private val viewModel: FollowListViewModel,
    private val kind: Int
) : (Any) -> Unit {
    override fun invoke(arg: Any) {
        when (kind) {
            0 -> {
                val followType = arg as FollowType
                // If the view model holds no userId, the retry does nothing.
                val userId = viewModel.userId ?: return
                viewModel.viewModelScope.launch {
                    viewModel.initTab(userId, followType)
                }
            }
            else -> {
                // Navigates to the tapped user
                val userInfo = arg as BaseUserInfo
                viewModel.dependencyLazy.value.emit(
                    UserInitParam(
                        source = "contact_list",
                        userId = userInfo.userId,
                    ).toNavigationAction()
                )
            }
        }
    }
}

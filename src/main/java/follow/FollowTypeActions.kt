/*
 * Builds per-tab actions that launch on the view model's scope. Kind 0 refreshes the captured
 * FollowType and ignores its argument. Any other kind casts the argument to BaseUserInfo and
 * toggles that user's follow status within the tab.
 */
package follow

import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.bean.user.BaseUserInfo
import com.callelor.moment.common.bean.user.FollowType
import kotlinx.coroutines.launch

class FollowTypeActions(
    private val viewModel: FollowListViewModel,
    private val followType: FollowType,
    private val kind: Int
) : (Any) -> Unit {
    override fun invoke(arg: Any) {
        when (kind) {
            0 -> {
                viewModel.viewModelScope.launch {
                    viewModel.refreshFollowList(followType)
                }
            }
            else -> {
                val userInfo = arg as BaseUserInfo
                viewModel.viewModelScope.launch {
                    viewModel.toggleFollowStatus(userInfo, followType)
                }
            }
        }
    }
}

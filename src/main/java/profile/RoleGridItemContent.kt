/*
 * Composes one grid cell as a role card for the role at the given index, with the card's action
 * taken from resolveRoleAction. The card is editable only for the login user and a role that is
 * not public. Deletion needs isCurrent and an action other than Ignore.
 */
package profile

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.dubbing4.ActionRunnable
import app.profile.MediaStatus
import app.profile.Roles
import app.sticker.ProfileRoleCard
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary

class RoleGridItemContent(
    private val list: List<RoleSummary>,
    private val viewModel: UserProfileViewModel,
    private val mediaStatus: MediaStatus,
    private val isCurrent: Boolean,
    private val state: MutableState<RoleGroup?>,
    private val modifier: Modifier
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        with(viewModel) {
            val role0: RoleSummary = list[index]
            val action = role0.resolveRoleAction()

            // mediaStatus is cast to Roles without a check, so any other status type throws
            // ClassCastException during composition.
            ProfileRoleCard(
                role = role0,
                isEditable = (mediaStatus as Roles).isLoginUser && !role0.isPublic,
                enableDelete = isCurrent && action != RoleItemAction.Ignore,
                modifier = modifier,
                // The click handler is reused while the action, state, role and view model stay the same.
                onClick = remember(action.ordinal, state, role0, viewModel) {
                    // The action, role, view model and selection state are handed to
                    // ActionRunnable, which serves as the card's click handler.
                    ActionRunnable(3, action, role0, viewModel, state)
                }
            )
        }
    }
}

/*
 * On disposal, resets the pending index to -1 and clears the pending roles. It also puts a new
 * AvatarAnimationState into the load-error flow and turns off the follow-action flag.
 */
package profile

import androidx.compose.runtime.DisposableEffectResult
import app.profile.AvatarAnimationState
import kotlinx.coroutines.flow.update

class StateResetDisposer(private val viewModel: UserProfileViewModel) : DisposableEffectResult {
    override fun dispose() {
        viewModel.pendingIndex = -1
        viewModel.pendingRoles = emptyList()
        viewModel.loadErrorFlow.update { AvatarAnimationState() }
        viewModel.uiStateFlow.update { it.copy(enableShowFollowActionState = false) }
    }
}

/*
 * Runs the view model's upload-image check with two callbacks. The first goes on to the role-name
 * check and save in CheckRoleAction, and the second clears isConfirmModify.
 */
package mdis

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class UploadImageAction(val viewModel: ModifyRoleViewModel) {
    suspend operator fun invoke() {
        viewModel.checkUploadImage(
            { saveCharacter(viewModel) },
            { resetState(viewModel) },
        )
    }

    companion object {
        fun saveCharacter(viewModel: ModifyRoleViewModel) {
            // saveCharacter is not suspending, so the suspending check runs in a coroutine on
            // viewModelScope.
            viewModel.viewModelScope.launch {
                CheckRoleAction(viewModel).invoke()
            }
        }

        /**
         * 重置状态
         */
        fun resetState(viewModel: ModifyRoleViewModel) {
            viewModel.mutableState.update {
                it.copy(
                    isConfirmModify = false,
                )
            }
        }
    }
}

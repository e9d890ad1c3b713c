/*
 * Runs the view model's role-name check with two callbacks: the first saves the character to the
 * server, and the second clears isConfirmModify.
 */
package mdis

import kotlinx.coroutines.flow.update

class CheckRoleAction(val viewModel: ModifyRoleViewModel) {
    suspend operator fun invoke() {
        viewModel.checkRoleName(
            { saveCharacter(viewModel) },
            { resetState(viewModel) },
        )
    }

    companion object {
        fun saveCharacter(viewModel: ModifyRoleViewModel) {
            viewModel.saveCharacterToServer()
        }

        /**
         * 重置状态
         */
        fun resetState(viewModel: ModifyRoleViewModel) {
            // update applies the copy atomically to the state flow.
            viewModel.mutableState.update {
                it.copy(
                    isConfirmModify = false,
                )
            }
        }
    }
}

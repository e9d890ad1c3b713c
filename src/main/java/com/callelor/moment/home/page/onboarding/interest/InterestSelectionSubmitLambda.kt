/*
 * Submits the identity onboarding step. An isConfirmingIdentity flag blocks repeat runs. The
 * profile is updated only for fields that differ from the current account, and then the step is
 * submitted. On success the draft is marked complete and the stage moves to Interests. Every
 * failure clears the flag and shows a toast. The scope parameter is not used.
 */
package com.callelor.moment.home.page.onboarding.interest

import app.account.AccountHelper
import ndur.SubmitOnboardStepUseCase
import lacp.AppLogger
import app.toast.ToastUtils2
import app.userprofile.ModifyProfileSuccess
import app.userprofile.ModifyUserProfileUseCase.ModifyProfileResult
import com.callelor.moment.common.bean.brarotia.OnboardStepRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class InterestSelectionSubmitLambda(private val viewModel: InterestSelectionViewModel) {
    internal suspend operator fun invoke(scope: CoroutineScope) {
        val state = viewModel.mutableState
        // A call made while a submission is already pending returns at once.
        if (state.value.identity.isConfirmingIdentity) return

        state.update {
            it.copy(
                identity = it.identity.copy(isConfirmingIdentity = true)
            )
        }
        // The snapshot is read after the flag is set, so it includes isConfirmingIdentity = true.
        val identity = state.value.identity
        val currentProfile = AccountHelper.currentUserProfile()
        // Prefers the display avatar URL, then the profile avatar, then an empty string.
        val existingAvatarUrl = currentProfile?.ocDisplay?.userAvatarUrl ?: currentProfile?.avatar.orEmpty()
        val avatarUrl = identity.userAvatarImageData?.path.orEmpty()
        val finalNickname = identity.userName
        val nicknameChanged = finalNickname != currentProfile?.nickname.orEmpty()
        // A blank local path never counts as a change. For example, path "x" against existing "x"
        // gives false, and an empty path gives false even when the existing URL differs.
        val avatarChanged = avatarUrl.isNotBlank() && avatarUrl != existingAvatarUrl

        // Only the changed fields are sent to the profile update
        if (nicknameChanged || avatarChanged) {
            // Unchanged fields are passed as null.
            when (val modifyProfileResult = viewModel.modifyUserProfile.execute(
                nickname = finalNickname.takeIf { nicknameChanged },
                avatar = avatarUrl.takeIf { avatarChanged }
            )) {
                ModifyProfileSuccess -> Unit
                is ModifyProfileResult.ModifyProfileFailed -> {
                    state.update {
                        it.copy(
                            identity = it.identity.copy(isConfirmingIdentity = false)
                        )
                    }
                    ToastUtils2.shortToast(modifyProfileResult.message)
                    // Returning here skips the onboarding step submission entirely.
                    return
                }
            }
        }

        // The step request always carries the nickname and avatar path, even when they are
        // unchanged or the path is empty.
        val result = viewModel.submitIdentity.execute(
            OnboardStepRequest.identity(
                nickname = identity.userName,
                avatar = avatarUrl,
                gender = identity.gender.value
            )
        )

        when (result) {
            is SubmitOnboardStepUseCase.Result.Failed -> {
                state.update {
                    it.copy(
                        identity = it.identity.copy(isConfirmingIdentity = false)
                    )
                }
                ToastUtils2.shortToast(result.message)
            }

            is SubmitOnboardStepUseCase.Result.Success -> {
                AppLogger.logD("identity completed", LOG_TAG)
                // The draft is saved with identityCompleted before the stage advances.
                viewModel.draft = viewModel.draft.copy(identityCompleted = true)
                viewModel.store.saveDraft(viewModel.currentUserId, viewModel.draft)
                viewModel.mutableState.update {
                    it.copy(
                        stage = OnboardingStep.Interests,
                        identity = it.identity.copy(isConfirmingIdentity = false)
                    )
                }
            }
        }
    }

    private companion object {
        const val LOG_TAG = "InterestSelectionVM"
    }
}

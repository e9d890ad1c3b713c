/*
 * Confirms the identity onboarding step from the current UI state. It compares the entered name
 * and picked avatar with the signed-in profile, saves only the changed fields through the profile
 * use case, then submits the identity step. isConfirmingIdentity is set at the start to block
 * re-entry and cleared in each failure or success branch. A failed profile save stops before the
 * step is submitted, and success moves the UI to INTRO_QUESTIONS.
 */
package app.onboarding

import com.callelor.moment.common.bean.brarotia.OnboardStepRequest
import com.callelor.moment.common.bean.brarotia.OnboardStepType
import analytics.onboarding.OnboardingAnalytics
import app.account.AccountHelper
import lacp.AppLogger
import app.brarotia.OnboardStep
import ndur.SubmitOnboardStepUseCase
import app.toast.ToastUtils2
import app.userprofile.ModifyUserProfileUseCase
import kotlinx.coroutines.flow.update

class ConfirmIdentityJob(private val viewModel: BraroTiaViewModel) {
    suspend fun invoke() {
        with(viewModel) {
            // A call made while a confirmation is in progress returns without touching state.
            if (_uiState.value.isConfirmingIdentity) return
            _uiState.update { it.copy(isConfirmingIdentity = true) }

            val state = _uiState.value
            val myProfile = AccountHelper.currentUserProfile()
            val oldName = myProfile?.nickname ?: ""
            // When ocDisplay exists, its userAvatarUrl is the old avatar even if it is null, so
            // any non-blank picked avatar then counts as changed.
            val oldAvatar = if (myProfile?.ocDisplay == null) {
                myProfile?.avatar ?: ""
            } else {
                myProfile?.ocDisplay?.userAvatarUrl
            }

            val name = state.userName
            // A blank path means no new image was picked, so it is never treated as an avatar
            // change.
            val avatar = state.userAvatarImageData?.path ?: ""
            val gender = state.gender

            // 昵称或头像有变化时先更新用户资料
            val profileChanged = (name != oldName) || (avatar.isNotBlank() && avatar != oldAvatar)
            if (profileChanged) {
                // Only changed fields are sent: with a new name and the same avatar path, nickname
                // is the name and avatar is null.
                val nameToSend = if (name != oldName) name else null
                val avatarToSend = if (avatar.isNotBlank() && avatar != oldAvatar) avatar else null

                val profileResult = modifyUserProfileUseCase.execute(
                    nickname = nameToSend,
                    avatar = avatarToSend
                )
                if (profileResult is ModifyUserProfileUseCase.ModifyProfileResult.ModifyProfileFailed) {
                    _uiState.update { it.copy(isConfirmingIdentity = false) }
                    ToastUtils2.shortToast(profileResult.message)
                    return
                }
            }

            // The step request carries the full name and avatar path, whether they changed or not.
            val onboardRequest = OnboardStepRequest.identity(name, avatar, gender.value)
            when (val result = submitOnboardStepUseCase.execute(onboardRequest)) {
                is SubmitOnboardStepUseCase.Result.Success -> {
                    AppLogger.logD("confirmIdentity: -> INTRO_QUESTIONS", "BraroTiaVM")
                    _uiState.update {
                        it.copy(currentStep = OnboardStep.INTRO_QUESTIONS, isConfirmingIdentity = false)
                    }
                    OnboardingAnalytics.trackStepComplete(
                        stepType = OnboardStepType.IDENTITY,
                        hasAvatar = avatar.isNotBlank()
                    )
                }
                is SubmitOnboardStepUseCase.Result.Failed -> {
                    _uiState.update { it.copy(isConfirmingIdentity = false) }
                    ToastUtils2.shortToast(result.message)
                }
            }
        }
    }
}

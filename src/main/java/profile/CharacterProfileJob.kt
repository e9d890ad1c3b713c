/*
 * Checks the current character profile and picks the next step: a toast while generation is
 * pending, the profile options when a full-body image exists, or the creation onboarding
 * otherwise. The prompt flag and the loading indicator are set for the whole call and reset in
 * finally, even on failure or cancellation.
 */
package profile

import ndur.CharacterProfileUseCase
import com.callelor.moment.home.R
import app.compose3.LoadingController
import app.toast.ToastUtils2
import app.util2.StringResources

/**
 * 角色档案作业
 */
internal class CharacterProfileJob(
    private val viewModel: UserProfileViewModel
) {
    suspend fun run() {
        viewModel.ocCreatePromptShown = true
        LoadingController.showLoading()
        try {
            when (val result = viewModel.getCharacterProfileUseCase.getCharacterProfile()) {
                is CharacterProfileUseCase.CharacterProfileResult.Success -> {
                    val fullBodyUrl = result.profile.ocFullBodyUrl
                    // Generation counts as pending only when the URL is null or blank and a draft
                    // exists; a blank URL with no draft falls to the else branch.
                    val isGenerating = fullBodyUrl.isNullOrBlank() && result.profile.draft != null

                    when {
                        isGenerating -> {
                            ToastUtils2.shortToast(StringResources.getString(R.string.home_profile_character_generating))
                        }

                        !fullBodyUrl.isNullOrBlank() -> {
                            viewModel.showProfileOptions()
                        }

                        else -> {
                            // Loading is cleared here before onboarding starts, not only in
                            // finally.
                            LoadingController.resetLoadingState()
                            viewModel.startProfileOcCreateOnboarding()
                        }
                    }
                }

                is CharacterProfileUseCase.CharacterProfileResult.Failed -> {
                    ToastUtils2.shortToast(result.message)
                }
            }
        } finally {
            viewModel.ocCreatePromptShown = false
            LoadingController.resetLoadingState()
        }
    }
}

/*
 * Saves the profile sticker layout through the modify-profile use case and applies the result to
 * the view model. Each save carries a version, and only a save whose version still equals the view
 * model's loadGeneration may apply stickers, show the failure toast or reset shared state, so an
 * older save that finishes late is ignored. EXPLICIT saves drive the isSavingStickers flag and the
 * failure toast, while SILENT saves clear pendingSyncJob when they end.
 */
package profile

import app.profile.RefreshMode
import app.toast.ToastUtils2
import app.userprofile.ModifyProfileSuccess
import app.userprofile.ModifyUserProfileUseCase
import app.util2.StringResources
import com.callelor.moment.home.R
import kotlinx.coroutines.flow.update

class SaveProfileStickerLambda(
    private val viewModel: UserProfileViewModel,
    private val stickers: ArrayList<StickerItem>,
    private val version: Long,
    private val saveMode: RefreshMode,
    private val onDone: () -> Unit
) {
    suspend fun run() {
        try {
            // Only the sticker list is supplied; every other field is passed as null and the final
            // flag as false.
            val result = viewModel.modifyUserProfileUseCase.execute(
                null, null, null, null, null, stickers, false
            )
            when (result) {
                is ModifyProfileSuccess -> {
                    // A stale save returns here without calling onDone, and its finally block
                    // skips the reset because the version no longer matches.
                    if (version != viewModel.loadGeneration) return
                    viewModel.updateProfileStickerLayout(stickers)
                    if (saveMode == RefreshMode.EXPLICIT) {
                        viewModel._profileEditFlow.update { current ->
                            current.copy(
                                isSavingStickers = false
                            )
                        }
                    }
                    // onDone runs only after a successful save whose version is still current.
                    onDone()
                }
                is ModifyUserProfileUseCase.ModifyProfileResult.ModifyProfileFailed -> {
                    if (version == viewModel.loadGeneration && saveMode == RefreshMode.EXPLICIT) {
                        ToastUtils2.shortToast(StringResources.getString(R.string.home_profile_sticker_save_failed_retry))
                    }
                }
            }
        } finally {
            // Only the most recent save resets the shared saving state, also on failure or cancellation
            if (version == viewModel.loadGeneration) {
                if (saveMode == RefreshMode.EXPLICIT) {
                    viewModel._profileEditFlow.update { current ->
                        current.copy(
                            isSavingStickers = false
                        )
                    }
                }
                if (saveMode == RefreshMode.SILENT) {
                    viewModel.pendingSyncJob = null
                }
            }
        }
    }
}

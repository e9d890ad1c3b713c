/*
 * Saves an edited character after a risk check. The check gets the character name and the selected
 * image's URL. On UploadState.Initial the item goes to the view model's saveNewCharacterToServer;
 * on UploadState.Failed a toast is shown and isSaving is cleared. Other results cause no action
 * here.
 */
package app.character.modify

import app.zendario.UploadState
import app.globalchat.ui.StateSelectorLambda
import app.toast.ToastUtils2
import com.callelor.moment.common.bean.character.CharacterImage
import com.callelor.moment.common.bean.character.CharacterItem
import kotlinx.coroutines.flow.update

internal class SaveCharacterAction(
    private val viewModel: CharacterModifyViewModel,
    private val state: CharacterModifyUiState,
    private val characterName: String,
    private val item: CharacterItem,
    private val image: CharacterImage?,
    private val request: StateSelectorLambda,
) {
    suspend operator fun invoke() {
        val riskState = viewModel.judgeRiskUseCase(
            characterName = characterName,
            imagePath = state.selectedImage?.imageUrl?.takeIf { it.isNotBlank() }.orEmpty(),
        )

        when (riskState) {
            is UploadState.Initial -> viewModel.saveNewCharacterToServer(
                localCharacterItem = item,
                characterName = characterName,
                portraitImage = image?.imageUrl,
                request = request,
            )

            is UploadState.Failed -> {
                // A blank failure message is replaced with a fixed message.
                ToastUtils2.shortToast(riskState.message.ifBlank { "角色名不可用，请编辑后重试" })
                // Only this branch clears isSaving here, so a rejected name does not leave the
                // screen stuck in saving mode.
                viewModel.state.update { currentState ->
                    currentState.copy(isSaving = false)
                }
            }
        }
    }
}

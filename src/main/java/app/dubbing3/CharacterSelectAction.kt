/*
 * Wraps a character click as a no-argument callback: modes 0 and 1 log a clone-voice click and
 * select the character for cloning, while any other mode stores it as the current selection and
 * logs a character-panel click.
 */
package app.dubbing3

import zendario.audio.AudioSettingsViewModel
import zendario.audio.PanelAnalytics
import com.callelor.moment.common.bean.dubbing.DubbingCharacter
import kotlinx.coroutines.flow.update

final class CharacterSelectAction(
    private val viewModel: AudioSettingsViewModel,
    private val character: DubbingCharacter,
    private val mode: Int
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0, 1 -> {
                PanelAnalytics.trackMusicPanelClick("clone_voice", character, viewModel.getCreatorBaseMap())
                viewModel.selectCloneCharacter(character)
            }
            else -> {
                // The copy keeps the state's other fields, and update retries the copy if the flow
                // changed in the meantime.
                viewModel._selectCharacterState.update { it.copy(curSelectCharacter = character) }
                PanelAnalytics.trackValneTroCharacterPanelClick(
                    clickName = "select_character",
                    creatorBaseMap = viewModel.getCreatorBaseMap(),
                    characterName = character.name ?: ""
                )
            }
        }
    }
}

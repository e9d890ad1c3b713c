/*
 * Builds the item content for a lazy list of characters. It reads the current selection and the
 * list from two Compose State holders each time an item composes. A row counts as selected when
 * its name matches the selected character's name, so characters sharing a name all show as
 * selected.
 */
package zendario.voice.select

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import zendario.audio.AudioSettingsViewModel
import zendario.audio.SelectCharacterUiState
import app.voice.playback.DubbingCharacterUiState
import app.dubbing.widget.SelectCharacterItemView
import app.dubbing3.CharacterSelectAction
import com.callelor.moment.common.bean.dubbing.DubbingCharacter

class SelectCharacterItems(
    val characters: List<DubbingCharacter>,
    val onSelect: AudioSettingsViewModel,
    val selectedState: State<SelectCharacterUiState>,
    val listState: State<DubbingCharacterUiState>,
) {
    /**
     * The index must be valid for characters, but the divider test uses listState's list. With
     * three characters there, rows 0 and 1 get a divider. The click action is remembered per
     * onSelect and character, so it is only rebuilt when either changes.
     */
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val character = characters[index]
        val testTag = "publish_clone_character_cell_$index"
        val selected = selectedState.value.curSelectCharacter?.name == character.name
        // Every row but the last one shows a divider
        val showDivider = index < listState.value.characters.lastIndex
        val onClick = remember(onSelect, character) { CharacterSelectAction(onSelect, character, 2) }
        SelectCharacterItemView(
            testTag,
            character,
            selected,
            onClick,
            showDivider,
        )
    }
}

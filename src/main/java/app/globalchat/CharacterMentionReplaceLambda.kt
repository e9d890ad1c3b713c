/*
 * Builds a suspend block that inserts every pending mention character into the chat input. The
 * block reads the list from charactersState, passes the text and selection through the view
 * model's mention editor one character at a time, then writes the final text and selection back
 * and posts an event.
 */
package app.globalchat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.TextRange
import app.zendario.form.GlobalChatRoleMentionTextValue as RoleMentionTextValue
import app.home.generation.DispatchFunction1
import com.callelor.moment.common.bean.character.CharacterItem
import kotlinx.coroutines.CoroutineScope

internal fun CharacterMentionReplaceLambda(
    viewModel: GlobalZenroBexViewModel,
    charactersState: State<CharacterListState>,
    inputState: MutableState<String>,
    inputTextRangeState: MutableState<TextRange>,
): suspend CoroutineScope.() -> Unit {
    return {
        val characters: List<CharacterItem> = charactersState.value.mentionCharacters
        // An empty list leaves the input and selection untouched and posts no event.
        if (characters.isNotEmpty()) {
            var text = inputState.value
            var range = inputTextRangeState.value
            // Insert each character as a mention at the current selection, carrying the new selection forward.
            for (character in characters) {
                // The start and end are passed separately, so a non-collapsed selection, for
                // example 2..6, can be handed to the editor for replacement.
                val result: RoleMentionTextValue =
                    viewModel.input.mentionEditor.insertMention(text, character, range.start, range.end)
                text = result.text
                range = TextRange(result.selectionStart, result.selectionEnd)
            }
            // The states are written only after the loop, so the state values never hold the
            // intermediate texts.
            inputState.value = text
            inputTextRangeState.value = range
            // The event is posted after both states hold their new values.
            viewModel.input.events().post(DispatchFunction1(20))
        }
    }
}

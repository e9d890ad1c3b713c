/*
 * Builds new input text by passing each selected character from the UI state through the input
 * dispatcher in turn, then saves it and dispatches to the input store.
 */
package app.globalchat

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import app.home.generation.DispatchFunction1

/**
 * Appends every selected character to the current input text, then stores the resulting text.
 */
class CharacterTextApplyLambda(
    val vm: GlobalZenroBexViewModel2,
    val state: State<*>
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val characters = UIState(state).characters
        if (characters.isEmpty()) return

        var text = UIState(state).inputText
        val inputVm = vm.inputViewModel
        characters.forEach { character ->
            val start = text.length
            val end = text.length
            val payload = inputVm.inputDispatcher.applyCharacter(text, character, start, end)
            text = payload.text
        }
        vm.updateInputText(text)
        vm.inputViewModel.getInputStore().dispatch(DispatchFunction1(20))
    }
}

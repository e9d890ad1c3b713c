/*
 * When this effect is disposed, it notifies the page reporter that the page is hidden. It then
 * saves the first non-blank text it finds and clears the tracker's entered and interacted flags.
 */
package app.globalchat

import androidx.compose.runtime.DisposableEffectResult
import app.coroutine.applicationScope
import com.callelor.moment.common.BaseApplication
import kotlinx.coroutines.launch

class SendPendingInputEffect(
	private val vm: GlobalZenroBexViewModel,
) : DisposableEffectResult {
	override fun dispose() {
		vm.pageReporter.notifyPageHidden()
		val draftStore = vm.draftStore
		// Falls back to the provided draft when the current input is blank.
		val text: String? =
			draftStore.uiState().current().inputText.takeIf { it.isNotBlank() }
				?: draftStore.savedDraftProvider().text.takeIf { it.isNotBlank() }
		if (text != null) {
			// If both the input text and the provided draft are blank, nothing is saved. The save
			// is launched, not awaited, so the tracker flags below are reset without waiting for
			// it.
			BaseApplication.applicationScope().launch {
				draftStore.saveDraft(text)
			}
		}
		val tracker = vm.durationTracker
		tracker.hasEntered = false
		tracker.hasInteracted = false
	}
}

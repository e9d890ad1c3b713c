package app.globalchat

import androidx.compose.runtime.MutableState

class AsrStopRef(
	private val vm: GlobalZenroBexViewModel,
	private val pendingToggleOpen: MutableState<Boolean?>,
) : ((String) -> Unit) -> Unit {
	override fun invoke(
		p1: (String) -> Unit
	) {
		// The callback received here is passed on unchanged as onUpdateText.
		handleAsrStop(
			vm = vm,
			pendingToggleOpen = pendingToggleOpen,
			onUpdateText = p1,
		)
	}
}

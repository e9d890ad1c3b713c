package app.globalchat

import androidx.compose.runtime.MutableState

class AsrStopRef(
	private val vm: GlobalZenroBexViewModel2,
	private val pendingToggleOpen: MutableState<Boolean>,
) : ((String) -> Unit) -> Unit {
	override fun invoke(
		p1: (String) -> Unit
	) {
		// The callback received here is passed on unchanged as the finish handler.
		vm.handleAsrStop(pendingToggleOpen, p1)
	}
}

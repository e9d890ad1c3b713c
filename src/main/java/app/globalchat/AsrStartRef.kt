/*
 * Adapts handleAsrStart to a no-argument function that passes the pendingToggleOpen state holder
 * it was built with.
 */
package app.globalchat

import androidx.compose.runtime.MutableState

class AsrStartRef(
	private val vm: GlobalZenroBexViewModel2,
	private val pendingToggleOpen: MutableState<Boolean>,
) : () -> Unit {
	override fun invoke() {
		vm.handleAsrStart(pendingToggleOpen)
	}
}

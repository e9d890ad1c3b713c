/*
 * When this effect is disposed, it calls setPageShown(false) on the view model.
 */
package app.globalchat

import androidx.compose.runtime.DisposableEffectResult

class ViewModelFlagEffect(
	private val vm: GlobalZenroBexViewModel,
) : DisposableEffectResult {
	override fun dispose() {
		vm.setPageShown(false)
	}
}

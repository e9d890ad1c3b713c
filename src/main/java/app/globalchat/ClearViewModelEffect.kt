/*
 * When this effect is disposed, it calls clearCurGlobalZenroBexViewModel on the deep link helper
 * taken from MainViewModelProvider.
 */
package app.globalchat

import androidx.compose.runtime.DisposableEffectResult
import app.draft2.MainViewModelProvider
import app.deeplink2.DeepLinkHelper

class ClearViewModelEffect : DisposableEffectResult {
	override fun dispose() {
		val deepLinkHelper: DeepLinkHelper = MainViewModelProvider.deepLinkHelper
		deepLinkHelper.clearCurGlobalZenroBexViewModel()
	}
}

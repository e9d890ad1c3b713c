/*
 * Adapts openQuateVikPanel to a one-argument function that takes the panel tag. oldPage is an Int
 * fixed at construction. panelTags is a State, so the callee reads the tag list as it stands at
 * call time.
 */
package app.globalchat

import androidx.compose.runtime.State
import zendario.uplift.QuateVikSharedViewModel
import app.navigation2.AppNavigator

class QuateVikPanelOpenRef(
	private val vm: GlobalZenroBexViewModel,
	private val creatorViewModel: AppNavigator,
	private val quateVikViewModel: QuateVikSharedViewModel,
	private val oldPage: Int,
	private val panelTags: State<List<String>>,
) : (String) -> Unit {
	override fun invoke(
		p1: String
	) {
		openQuateVikPanel(
			vm = vm,
			creatorViewModel = creatorViewModel,
			quateVikViewModel = quateVikViewModel,
			oldPage = oldPage,
			panelTags = panelTags,
			tag = p1
		)
	}
}

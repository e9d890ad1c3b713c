package app.globalchat

import zendario.uplift.QuateVikSharedViewModel

class QuateVikSelectedRef(
	private val vm: GlobalZenroBexViewModel,
	private val creatorViewModel: QuateVikSharedViewModel,
	private val oldPage: Int,
) : (String, String) -> Unit {
	override fun invoke(
		p1: String,
		p2: String
	) {
		// Argument order is tag, then quateVikId. Both are Strings, so a swap still compiles.
		handleQuateVikPanelSelected(
			vm = vm,
			creatorViewModel = creatorViewModel,
			oldPage = oldPage,
			tag = p1,
			quateVikId = p2
		)
	}
}

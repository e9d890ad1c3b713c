/*
 * Handles content tab clicks: unless disabled, it selects the tab in the view model, then scrolls
 * the grid to its top.
 */
package profile

import androidx.compose.foundation.lazy.grid.LazyGridState
import app.profile.ListTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TabClickHandler(private val isDisabled: Boolean, private val tabSelector: UserProfileViewModel, private val scope: CoroutineScope, private val gridState: LazyGridState) : (ListTab) -> Unit {

    override fun invoke(tab: ListTab) {
        if (isDisabled) return
        tabSelector.selectContentTab(tab)
        // The scroll is launched in the scope, so invoke returns right away.
        scope.launch {
            gridState.animateScrollToItem(0)
        }
    }
}

/*
 * Renders one row of the recommended-user lazy list from its index. The row's action button goes
 * to the view model, and a click on the row opens the user's profile.
 */
package share

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.navigation2.AppNavigator

/**
 * 推荐用户列表项：按下标取出用户并显示为一行。
 */
internal class RecommendUserItemContent(
    private val items: List<RecommendUser>,
    private val viewModel: RecommendViewModel,
    private val onSelected: (RecommendUser) -> Unit,
    private val navigator: AppNavigator
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, itemIndex: Int) {
        // itemIndex must lie within items, or the lookup throws.
        val user = items[itemIndex]
        // The click handler is remembered per navigator and user, so recomposition reuses it until
        // the row's user changes.
        RecommendUserRow(
            user = user,
            onActionClick = {
                viewModel.onAction(user, onSelected)
            },
            onClick = remember(navigator, user) { ShareLinkNavigator(navigator, user) }
        )
    }
}

/*
 * Renders one user row in a lazy list. It looks up the user by index and passes it to
 * SearchUserItem with two remembered handlers: one for a click and one for follow.
 */
package app.feed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.rolesearch.ui.SearchUserItem
import com.callelor.moment.common.bean.user.BaseUserInfo
import com.callelor.moment.home.page.zendario.rolelibrary.ActionDispatcher
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryClickAction

class UserItemContent(
    private val infos: List<BaseUserInfo>,
    private val onCardClick: () -> Unit,
    private val viewModel: SearchViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val info = infos[index]
        val onClick = remember(onCardClick, viewModel, info) {
            RoleLibraryClickAction(onCardClick, viewModel, info, 15)
        }
        // Not keyed on onCardClick, because the follow handler does not take it. It is rebuilt
        // only when the view model or user changes.
        val onFollow = remember(viewModel, info) {
            ActionDispatcher(16, viewModel, info)
        }
        SearchUserItem(
            user = info,
            onClick = onClick,
            onFollow = onFollow
        )
    }
}

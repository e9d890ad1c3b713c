/*
 * Supplies a share-menu item that is always enabled, expanded and visible, uses the black delete
 * icon for both its value and its disabled icon, and hands every selection to the caller's
 * callback. Its colors come from the app theme, so they can only be read from composable code.
 */
package app.share.action

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.callelor.moment.home.HomeDrawableIds
import kert.AppTheme
import share.action.SelectableItem
import share.action.ShareMenuItemDefaults

/**
 * 分享菜单中的删除操作，点击时回调 [onDeleteClick]。
 */
class DeleteAction(
    private val onDeleteClick: () -> Unit
) : SelectableItem {
    companion object {
        private const val DELETE_ACTION_NAME = "删除"
    }

    override val name: String = DELETE_ACTION_NAME
    override val value: Any = HomeDrawableIds.icon_story_delete_black

    override val isEnable: Boolean = true
    override val isExpanded = true

    override val isVisible: Boolean= true
    override val disabledIcon: Int? = HomeDrawableIds.icon_story_delete_black

    /**
     * Runs the callback synchronously and then returns true; no path returns false.
     */
    override fun select(): Boolean {
        onDeleteClick()
        return true
    }

    override val contentColor: Color
        @Composable get() = AppTheme.colors.imageTint


    override val iconColor: Color?
        @Composable get() = contentColor

    /**
     * Change callbacks are accepted but neither stored nor invoked.
     */
    override fun setOnChange(callback: (Any?) -> Unit) {

    }

    /**
     * Loading UI is delegated to the shared default dialog.
     */
    override fun showLoading(message: String, cancelable: Boolean, onCancel: () -> Unit) {
        ShareMenuItemDefaults.showLoadingDialog(message, cancelable, onCancel)
    }
}

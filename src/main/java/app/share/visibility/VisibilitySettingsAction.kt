/*
 * Offers an always-enabled share-menu entry with the settings icon. Selecting it only invokes the
 * supplied onAction callback. Both of its colors come from the app theme, so they can only be read
 * during composition.
 */
package app.share.visibility

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.callelor.moment.home.HomeDrawableIds
import kert.AppTheme
import share.action.SelectableItem
import share.action.ShareMenuItemDefaults

class VisibilitySettingsAction(
    val onAction: () -> Unit = {},
) : SelectableItem {

    override val name: String = ACTION_NAME

    override val isEnable: Boolean = true

    val iconRes: Int? = HomeDrawableIds.icon_setting

    override val value: Int = HomeDrawableIds.icon_setting

    override val isExpanded: Boolean = true

    override val isCheckable: Boolean = true

    override val iconColor: Color?
        @Composable
        get() = contentColor

    override val contentColor: Color
        @Composable
        get() = AppTheme.colors.iconTint


    companion object {
        private const val ACTION_NAME = "作品权限"
    }

    // Always returns false after running onAction, so a caller cannot tell from the result whether
    // the action did anything.
    override fun select(): Boolean {
        onAction()
        return false
    }

    // Change callbacks are discarded, so this item never notifies a listener.
    override fun setOnChange(callback: (Any?) -> Unit) = Unit

    override fun showLoading(
        message: String,
        enableCancel: Boolean,
        onCancel: () -> Unit,
    ) {
        ShareMenuItemDefaults.showLoadingDialog(message, enableCancel, onCancel)
    }
}

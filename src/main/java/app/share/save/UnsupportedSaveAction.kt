/*
 * A save option in the share panel that saves nothing: selecting it only shows a short toast
 * saying the download is unsupported. It is always visible, enabled and expanded.
 */
package app.share.save

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.R
import share.action.SelectableItem
import kert.AppTheme

class UnsupportedSaveAction : SelectableItem {
    override val name: String
        get() = StringResources.getString(R.string.home_share_save_action)
    override val isVisible: Boolean
        get() = true
    /**
     * The value is the same drawable id that iconRes returns.
     */
    override val value: Any?
        get() = HomeDrawableIds.icon_share_save
    val iconRes: Int?
        get() = HomeDrawableIds.icon_share_save
    override val contentColor: Color
        @Composable
        get() = AppTheme.colors.iconPrimary
    override val iconColor: Color?
        @Composable
        get() = contentColor
    /**
     * Returning true reports the selection as handled, even though nothing is saved.
     */
    override fun select(): Boolean {
        ToastUtils2.shortToast(StringResources.getString(R.string.home_interactive_story_download_unsupported))
        return true
    }
    override val isExpanded: Boolean
        get() = true
    override fun setOnChange(callback: (Any?) -> Unit) {}
    override val isEnable: Boolean
        get() = true

}

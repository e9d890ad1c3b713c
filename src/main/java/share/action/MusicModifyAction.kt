/*
 * Share-menu entry for background music, with a fixed label and a music icon, and selecting it
 * hands control to onAction. Its other behaviour comes from ShareMenuItemDefaults, whose
 * visibility check always returns true and whose change-callback setter ignores the callback.
 */
package share.action

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings
import kert.AppTheme
import app.util2.StringResources

class MusicModifyAction(
    private val onAction: () -> Unit
) : SelectableItem {

    override val name: String
        get() = StringResources.getString(HomeStrings.home_ai_background_music)

    override val value: Any
        get() = HomeDrawableIds.ic_share_music

    override val isVisible: Boolean
        get() {
            return ShareMenuItemDefaults.isVisibleDefault(this)
        }

    override val isEnable: Boolean
        get() {
            return true
        }

    override val iconColor: Color?
        @Composable get() {
            return contentColor
        }

    override val contentColor: Color
        @Composable get() {
            return AppTheme.colors.iconTint
        }

    override val isCheckable: Boolean
        get() {
            return true
        }

    /**
     * Runs onAction and then returns true, where LivePhotoToggleAction returns false after its
     * callback.
     */
    override fun select(): Boolean {
        onAction()
        return true
    }

    override fun setOnChange(callback: (Any?) -> Unit) {
        ShareMenuItemDefaults.setResultCallbackDefault(this, callback)
    }

    override val disabledIcon: Int?
        get() {
            return HomeDrawableIds.ic_share_music
        }

    /**
     * Forwards to LoadingController.showLoading, passing cancelable as its interrupt flag.
     */
    override fun showLoading(message: String, cancelable: Boolean, onCancel: () -> Unit) {
        ShareMenuItemDefaults.showLoadingDefault(this, message, cancelable, onCancel)
    }
}

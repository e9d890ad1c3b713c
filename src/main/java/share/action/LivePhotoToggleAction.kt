/*
 * Share-menu entry that turns live photo playback on or off. Its label and icon are read from
 * livePhotoStatus on every access, so they follow the state once the owner updates it. Selecting
 * the entry runs onToggle. Visibility, change callbacks and loading are handed to
 * ShareMenuItemDefaults.
 */
package share.action

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings
import kert.AppTheme
import app.util2.StringResources

class LivePhotoToggleAction(
    internal val livePhotoStatus: State<Int>,
    private val onToggle: () -> Unit
) : SelectableItem {

    /**
     * Status 1 shows the disable text, and any other value, including 0, shows the enable text.
     */
    override val name: String
        get() = if (livePhotoStatus.value == 1) StringResources.getString(HomeStrings.home_share_disable_dynamic) else StringResources.getString(HomeStrings.home_share_enable_dynamic)

    override val value: Any
        get() = if (livePhotoStatus.value == 1) HomeDrawableIds.ic_livephoto_close else HomeDrawableIds.ic_livephoto_enable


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
     * This only runs onToggle, and the new status comes back through livePhotoStatus rather than
     * from here. It returns false, while MusicModifyAction returns true.
     */
    override fun select(): Boolean {
        onToggle()
        return false
    }

    override fun setOnChange(callback: (Any?) -> Unit) {
        ShareMenuItemDefaults.setResultCallbackDefault(this, callback)
    }

    /**
     * Reuses the current status icon, so the disabled look still matches livePhotoStatus.
     */
    override val disabledIcon: Int?
        get() {
            return value as Int
        }

    override fun showLoading(message: String, cancelable: Boolean, onCancel: () -> Unit) {
        ShareMenuItemDefaults.showLoadingDefault(this, message, cancelable, onCancel)
    }
}

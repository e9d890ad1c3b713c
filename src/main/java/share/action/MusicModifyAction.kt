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

    /**
     * The name and icon are fixed, unlike the live-photo toggle, so this item looks the same in
     * every state.
     */
    override val name: String
        get() = StringResources.getString(HomeStrings.home_ai_background_music)

    override val value: Any
        get() = HomeDrawableIds.ic_share_music

    override fun isVisible(): Boolean {
        return ShareMenuItemDefaults.isVisibleDefault(this)
    }

    override fun isEnable(): Boolean {
        return true
    }

    @Composable
    override fun getDisabledIconTint(): Color? {
        // The disabled tint reuses the normal icon tint.
        return getIconColor()
    }

    @Composable
    override fun getIconColor(): Color {
        return AppTheme.colors.iconTint
    }

    override fun isCheckable(): Boolean {
        return true
    }

    override fun isSelected(): Boolean {
        // Runs the action and reports true, whereas the live-photo toggle reports false after
        // firing.
        onAction()
        return true
    }

    override fun setResultCallback(resultCallback: ((Any?) -> Unit)) {
        ShareMenuItemDefaults.setResultCallbackDefault(this, resultCallback)
    }

    override fun getBadgeCount(): Int? {
        return HomeDrawableIds.ic_share_music
    }

    override fun showLoading(message: String, interrupt: Boolean, onCancel: (() -> Unit)?) {
        ShareMenuItemDefaults.showLoadingDefault(this, message, interrupt, onCancel)
    }
}

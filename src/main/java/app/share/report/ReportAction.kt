/*
 * A share-menu item for reporting: selecting it runs the supplied callback and returns true. Its
 * enabled and disabled states use the same report drawable, and its content and icon colours both
 * come from the theme's image tint. It is always enabled, visible and checkable, and it hands
 * loading to ShareMenuItemDefaults.
 */
package app.share.report

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import kert.AppTheme
import com.callelor.moment.home.HomeDrawableIds
import share.action.SelectableItem
import share.action.ShareMenuItemDefaults

/**
 * 举报操作 - Report 分享菜单项
 */
class ReportAction(
  private val onClicked: () -> Unit
) : SelectableItem {
  @Composable
  fun getImageTintColor(): Color {
    return AppTheme.colors.imageTint
  }

  override fun select(): Boolean {
    onClicked()
    return true
  }

  override val value: Any
    get() = HomeDrawableIds.icon_share_report

  override val name: String
    get() = REPORT_ACTION_NAME

  override val contentColor: Color
    @Composable get() = getImageTintColor()

  override val isCheckable: Boolean
    get() = true

  override fun showLoading(message: String, cancelable: Boolean, onCancel: () -> Unit) {
    ShareMenuItemDefaults.showLoading(message, cancelable, onCancel)
  }

  override val isEnable: Boolean
    get() = true

  override val isVisible: Boolean
    get() = true

  override fun setOnChange(callback: (Any?) -> Unit) {

  }


  override val iconColor: Color
    @Composable get() {
      return getImageTintColor()
    }

  override val disabledIcon: Int?
    get() = HomeDrawableIds.icon_share_report

  companion object {
    private const val REPORT_ACTION_NAME = "举报"
  }
}

/*
 * Offers a share-menu entry that copies the share target's link to the clipboard. select hands off
 * to performCopyLink, which takes the URL from a LinkContent or MiniProgramContent target and
 * returns at once. The clipboard write then runs in a coroutine on coroutineScope. The outcome is
 * shown by toast, and only a successful copy invokes the callback registered through setOnChange,
 * passing null. Subclasses can override performCopyLink and reuse the protected activity, scope
 * and callback.
 */
package app.share

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.lifecycle.AppInstallUtil
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import share.action.SelectableItem
import kert.AppTheme

/**
 * The default scope pairs a SupervisorJob with the main dispatcher, so one failed copy coroutine
 * does not cancel later ones. With a null target, select always returns false.
 */
open class GenericCopyLinkAction(
    protected val activity: Activity,
    protected val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main),
    private val target: ShareContent? = null
) : SelectableItem {
    /**
     * Stays null until setOnChange is called, so a copy that succeeds before then notifies no one.
     */
    protected var callback: ((Any?) -> Unit)? = null

    override val value = HomeDrawableIds.home_icon_link

    companion object {
        private const val COPY_LINK_ACTION_NAME = "复制链接"
    }

    override val name: String = COPY_LINK_ACTION_NAME

    override fun select(): Boolean {
        return performCopyLink()
    }

    override fun setOnChange(callback: (Any?) -> Unit) {
        this.callback = callback
    }

    override val isCheckable: Boolean = true
    override val isEnable: Boolean = true
    override val isExpanded: Boolean = true

    /**
     * The disabled state reuses the same link drawable as the enabled one.
     */
    override val disabledIcon: Int = value

    override val contentColor: Color
        @Composable get() = AppTheme.colors.iconTint

    /**
     * Follows contentColor, so the icon and content both use the theme's iconTint.
     */
    override val iconColor: Color?
        @Composable get() = contentColor

    open fun performCopyLink(): Boolean {
        // The result only says whether a copy was started, not whether it succeeded. For example,
        // a LinkContent whose url is "  " returns false without launching anything.
        return when (val item = target) {
            is ShareContent.LinkContent -> {
                val link = item.url?.takeIf { it.isNotBlank() } ?: return false
                coroutineScope.launch(Dispatchers.IO) {
                    val setSuc = AppInstallUtil.setPrimaryClip(app = activity, label = "share_url", text = link)
                    if (setSuc) {
                        ToastUtils2.shortToast(StringResources.getString(HomeStringIds.home_share_link_copied))
                        callback?.invoke(null)
                    } else {
                        ToastUtils2.shortToast(StringResources.getString(HomeStringIds.home_share_link_copy_failed))
                    }
                }
                true
            }
            is ShareContent.MiniProgramContent -> {
                // Unlike url above, webpageUrl is read without a null check, and a blank value
                // still gives false.
                val link = item.webpageUrl.takeIf { it.isNotBlank() } ?: return false
                coroutineScope.launch(Dispatchers.IO) {
                    val setSuc = AppInstallUtil.setPrimaryClip(app = activity, label = "share_url", text = link)
                    if (setSuc) {
                        ToastUtils2.shortToast(StringResources.getString(HomeStringIds.home_share_link_copied))
                        callback?.invoke(null)
                    } else {
                        ToastUtils2.shortToast(StringResources.getString(HomeStringIds.home_share_link_copy_failed))
                    }
                }
                true
            }
            else -> false
        }
    }
}

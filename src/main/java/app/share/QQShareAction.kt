/*
 * Models the QQ friend entry of a share menu as a SelectableItem. select() first checks that a QQ
 * app ID is configured, that the QQ SDK initialises for the lifecycle owner, and that QQ is
 * installed for the activity; at the first failure it shows a toast and returns false. Only after
 * all three pass does it call shareLink(), which hands a link to QqShare as a web page share. The
 * callback stored by setOnChange is fired, with null, through the success hook given to QqShare.
 * shareLink is open, so a subclass can change what gets shared while keeping the checks.
 */
package app.share

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.LifecycleOwner
import app.config3.AppFlavorConfig
import app.qq.QQManager
import app.share.action2.QqShare
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import lacp.LogUtils
import share.action.SelectableItem
import share.action.ShareMenuItemDefaults

/**
 * 通用 QQ 好友分享动作实现
 *
 * 实现 SelectableItem 接口，支持直接发起分享（立即回调）
 *
 * @property lifecycleOwner 生命周期所有者
 * @property activity Activity 上下文
 * @property shareContent 分享内容（抽象数据）
 *
 */
open class QQShareAction(
    internal val lifecycleOwner: LifecycleOwner,
    internal val activity: Activity,
    private val shareContent: ShareContent? = null
) : SelectableItem {

    /**
     * Log tag used for every message written by select.
     */
    companion object {
        private const val TAG = "GenericQQShareAction"
    }

    /**
     * Set only by setOnChange and null until then, so a share that succeeds before any callback is
     * set reports to nobody.
     */
    internal var callback: ((Any?) -> Unit)? = null

    /**
     * 点击时的处理器
     * 在分享前进行环境检查，检查通过后直接发起分享（立即回调）
     */
    override fun select(): Boolean {
        // Only the three environment checks sit inside this try; an exception thrown from
        // shareLink below is not caught here and reaches the caller.
        try {
            // 获取 flavor 配置
            val flavorConfig = AppFlavorConfig.flavorData
            val qqAppId = flavorConfig.qqAppId

            LogUtils.d(TAG, "QQ分享前置检查:")
            LogUtils.d(TAG, "  App ID: '$qqAppId' (isEmpty: ${qqAppId.isEmpty()})")

            // Only an empty ID stops here; an ID made of spaces passes on to SDK initialisation.
            if (qqAppId.isEmpty()) {
                LogUtils.e(TAG, "QQ分享失败: QQ_APP_ID未配置")
                ToastUtils2.shortToast(StringResources.getString(HomeStringIds.home_share_failed))
                return false
            }

            // 步骤2: 初始化 QQ SDK
            val qqManager = QQManager.manager

            // A null Tencent instance means the SDK could not be set up, and the check below
            // treats that as a failure.
            val tencent = qqManager.initSdk(owner = lifecycleOwner)
            LogUtils.d(TAG, "  Tencent实例: $tencent")

            if (tencent == null) {
                LogUtils.e(TAG, "QQ SDK初始化失败")
                ToastUtils2.shortToast(StringResources.getString(HomeStringIds.home_share_failed))
                return false
            }

            // 步骤3: 检查 QQ 是否已安装
            val isQqInstalled = qqManager.isQqInstalled(activity)
            LogUtils.d(TAG, "  QQ安装状态: $isQqInstalled")

            if (!isQqInstalled) {
                LogUtils.w(TAG, "QQ未安装")
                ToastUtils2.shortToast(StringResources.getString(HomeStringIds.home_share_app_not_installed))
                return false
            }

            LogUtils.d(TAG, "QQ分享前置检查通过")
        } catch (e: Exception) {
            // Any exception in the checks, including one from the flavor config or the QQ manager,
            // ends here. It shows a toast with the exception message, formatted as an empty string
            // when the message is null, and returns false.
            LogUtils.e(TAG, "QQ分享检查失败: ${e.message}")
            ToastUtils2.shortToast(
                StringResources.getString(
                    HomeStringIds.home_share_failed_msg, e.message ?: ""
                )
            )
            return false
        }

        // 直接发起分享，立即回调
        return shareLink()
    }

    /**
     * A fixed label that is not localised, unlike the QZone entry, which reads its name from
     * string resources.
     */
    override val name: String
        get() = "QQ"

    /**
     * disabledIcon returns this same drawable id, so the entry shows the same icon whether or not
     * it is enabled.
     */
    override val value: Any?
        get() = HomeDrawableIds.icon_share_qq

    /**
     * 是否可用
     * QQ分享始终可用
     */
    override val isEnable: Boolean
        get() = true

    /**
     * 是否已选中
     * QQ分享不需要保持选中状态
     */
    override val isCheckable: Boolean = false

    /**
     * 是否展开
     * QQ分享不需要展开功能
     */
    override val isExpanded: Boolean
        get() = false

    /**
     * 返回 QQ 图标资源
     */
    override val disabledIcon: Int?
        get() = HomeDrawableIds.icon_share_qq

    /**
     * 获取内容颜色
     * 使用默认色
     */
    override val contentColor: Color?
        @Composable get() {
            // Both colours come from ShareMenuItemDefaults, which is given this item.
            return ShareMenuItemDefaults.getDefaultContentColor(this@QQShareAction)
        }

    /**
     * 获取图标颜色
     * 使用默认色
     */
    override val iconColor: Color?
        @Composable get() {
            return ShareMenuItemDefaults.getDisabledIconTintDefault(this@QQShareAction)
        }

    /**
     * Delegates entirely to the shared loading dialog; this class keeps no loading state of its
     * own.
     */
    override fun showLoading(message: String, cancelable: Boolean, onCancel: () -> Unit) {
        ShareMenuItemDefaults.showLoadingDialog(message,cancelable,onCancel)
    }

    /**
     * Keeps only the latest callback, so a second call replaces the first.
     */
    override fun setOnChange(callBackValue: (Any?) -> Unit) {
        callback = callBackValue
    }

    /**
     * 分享媒介链接（LinkContent）
     * 只处理链接类型，使用网页分享
     *
     */
    protected open fun shareLink(): Boolean {
        // A null shareContent, or any ShareContent that is not LinkContent, becomes null here and
        // makes shareLink return false.
        val linkContent = shareContent as? ShareContent.LinkContent
        val url = linkContent?.url
        // For example, a LinkContent whose url is "  " fails the isBlank test and returns false
        // without creating a QqShare. A missing title is sent as an empty string, while
        // description and imageUrl pass through as they are.
        return if (linkContent != null && url != null && !url.isBlank()) {
            QqShare(
                owner = lifecycleOwner,
                activity = activity
            ).config(
                onSuccess = { callback?.invoke(null) },
                asyncBlock = {
                    it.shareWebPage(
                        title = linkContent.title ?: "",
                        summary = linkContent.description,
                        targetUrl = url,
                        imageUrl = linkContent.imageUrl
                    )
                }
            )
            // true only means the share was handed to QqShare, not that it finished; completion is
            // reported solely through callback with null. GenericShareDialog acts on this true
            // result straight away by invoking its view model's callback.
            true
        } else {
            false
        }
    }

}

/*
 * Models the QQ Zone entry of a share menu as a SelectableItem that shares a link as a web page to
 * QQ Zone. select() runs the same three checks as the QQ friend entry: a configured app ID, an SDK
 * initialised for the lifecycle owner, and QQ installed. It shows a toast and returns false at the
 * first failure, then requires LinkContent with a non-blank URL before passing it to QqShare. The
 * callback set through setOnChange is invoked with null from QqShare's success hook. The name
 * comes from string resources, while both icons reuse the QQ drawable.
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import lacp.AppLogger
import share.action.SelectableItem
import share.action.ShareMenuItemDefaults

/**
 * Unlike the open QQShareAction, this class is internal and final, and its share step is written
 * inline in select, so it cannot be overridden.
 */
internal class QZoneShareAction(
    private val lifecycleOwner: LifecycleOwner,
    private val activity: Activity,
    private val shareContent: ShareContent? = null
) : SelectableItem {

    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Null until setOnChange is called; each call replaces the previous callback.
     */
    private var callback: ((Any?) -> Unit)? = null

    /**
     * 获取平台名称
     * 根据客户端语言动态返回
     */
    override val name: String
        get() {
            // Read on every access rather than cached, so it follows the current string resources.
            return StringResources.getString(HomeStringIds.home_share_qzone_name)
        }

    /**
     * 获取平台图标或标识值
     * 返回 QZone 的图标资源（使用 QQ 图标）
     */
    override val value: Any?
        get() = HomeDrawableIds.icon_share_qq

    /**
     * 是否可用
     * QZone分享始终可用
     */
    override val isEnable: Boolean
        get() = true

    /**
     * 是否已选中
     * QZone分享不需要保持选中状态
     */
    override val isCheckable: Boolean = false

    /**
     * 是否展开
     * QZone分享不需要展开功能
     */
    override val isExpanded: Boolean
        get() = false

    /**
     * 返回 QZone 的图标资源（使用 QQ 图标）
     */
    override val disabledIcon: Int?
        get() = HomeDrawableIds.icon_share_qq

    /**
     * 获取内容颜色
     * 使用默认色
     */
    override val contentColor: Color?
        @Composable get() {
            return ShareMenuItemDefaults.getDefaultContentColor(this@QZoneShareAction)
        }

    /**
     * 获取图标颜色
     * 使用默认色
     */
    override val iconColor: Color?
        @Composable get() {
            return ShareMenuItemDefaults.getDisabledIconTintDefault(this@QZoneShareAction)
        }

    /**
     * Delegates entirely to the shared loading dialog; the class keeps no loading state.
     */
    override fun showLoading(message: String, cancelable: Boolean, onCancel: () -> Unit) {
        ShareMenuItemDefaults.showLoadingDialog(message,cancelable,onCancel)
    }

    /**
     * 选择QZone分享
     *
     * 点击后检查环境，然后调用 QQ 分享到空间
     *
     * @return 是否成功执行分享操作
     */
    override fun select(): Boolean {
        // The try covers only the environment checks. The content check and the QqShare call below
        // run outside it, so exceptions from them propagate to the caller.
        try {
            // 步骤1: 检查 QQ SDK 配置
            val flavorConfig = AppFlavorConfig.flavorData
            val qqAppId = flavorConfig.qqAppId

            // Only an empty ID fails here; a whitespace-only ID goes on to initSdk.
            if (qqAppId.isEmpty()) {
                ToastUtils2.shortToast(StringResources.getString(HomeStringIds.home_share_failed))
                AppLogger.getLogE("QQ空间分享失败: QQ_APP_ID未配置")
                return false
            }

            // 步骤2: 初始化 QQ SDK
            val qqManager = QQManager.manager
            val tencent = qqManager.initSdk(owner = lifecycleOwner)

            // A null result from initSdk is treated as an SDK setup failure.
            if (tencent == null) {
                ToastUtils2.shortToast(StringResources.getString(HomeStringIds.home_share_failed))
                AppLogger.getLogE("QQ SDK初始化失败")
                return false
            }

            // 步骤3: 检查 QQ 是否已安装
            val isQqInstalled = qqManager.isQqInstalled(activity)

            // This failure shows the not-installed toast and, unlike the other checks, writes no
            // log.
            if (!isQqInstalled) {
                ToastUtils2.shortToast(StringResources.getString(HomeStringIds.home_share_app_not_installed))
                return false
            }
        } catch (e: Exception) {
            // The toast formats a null message as an empty string, and the full exception is
            // logged.
            ToastUtils2.shortToast(
                StringResources.getString(
                    HomeStringIds.home_share_failed_msg, e.message ?: ""
                )
            )
            AppLogger.getLogE(e)
            return false
        }

        // 步骤4: 检查分享内容
        val linkContent = shareContent as? ShareContent.LinkContent
        val url = linkContent?.url
        // Content failures return false without any toast, unlike the environment failures. For
        // example, a null shareContent gives a null linkContent, and a LinkContent with a blank
        // url also returns false. When imageUrl is present it is wrapped into a one-element list
        // for the Zone call.
        if (linkContent == null || url == null || url.isBlank()) {
            return false
        }

        // 步骤5: 分享到 QQ 空间
        QqShare(
            owner = lifecycleOwner,
            activity = activity
        ).config(
            onSuccess = { callback?.invoke(null) },
            asyncBlock = {
                it.shareWebPageToQzone(
                    title = linkContent.title ?: "",
                    summary = linkContent.description,
                    targetUrl = url,
                    imageUrls = linkContent.imageUrl?.let { imageUrl -> listOf(imageUrl) }
                )
            }
        )
        // true only means the share was handed to QqShare; success is reported later through
        // callback with null.
        return true
    }

    /**
     * Keeps only the latest callback.
     */
    override fun setOnChange(callBackValue: (Any?) -> Unit) {
        callback = callBackValue
    }
}

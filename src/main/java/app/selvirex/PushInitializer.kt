package app.selvirex

import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.igexin.sdk.PushManager
import com.igexin.sdk.Tag
import ko.AppLifecycleListener
import lacp.BuildFlags
import lacp.LogUtils
import java.util.UUID

/**
 * 推送SDK初始化模块
 *
 * 负责个推SDK的初始化和Tag设置
 */
object PushInitializer : AppLifecycleListener {

    private const val TAG = "PushInitializer"

    /**
     * 初始化个推 SDK
     *
     * Debug 环境下额外设置 sandbox Tag
     */
    @JvmStatic
    fun updatePushTags() {
        // The full initialize runs only from the consent paths; initialize() below just calls
        // preInit.
        PushManager.getInstance().initialize(BaseApplication.getInstance())
        // Debug builds add a sandbox tag after initialization.
        if (BuildFlags.isDebug()) {
            val sandboxTag = Tag()
            sandboxTag.name = "sandbox"
            // A new random UUID string is passed on every call.
            PushManager.getInstance().setTag(
                BaseApplication.getInstance(),
                arrayOf(sandboxTag),
                UUID.randomUUID().toString()
            )
        }
    }

    override fun initialize() {
        val pushManager = PushManager.getInstance()
        // preInit runs regardless of consent; the full initialize waits for updatePushTags.
        pushManager.preInit(BaseApplication.getInstance())
        if (BuildFlags.isDebug()) {
            // Debug builds only; the logger is attached after preInit.
            PushManager.getInstance().setDebugLogger(BaseApplication.getInstance()) { message ->
                LogUtils.debug(TAG, message)
            }
        }
    }

    /**
     * Requires both the first start of the process and the stored consent before initializing.
     */
    override fun onAppForeground(isFirstStart: Boolean) {
        if (isFirstStart && ConfigHelper.isPrivacyAgreement()) {
            updatePushTags()
        }
    }

    override fun onPrivacyAgreed() {
        // Consent reaches updatePushTags here and through onAppForeground, so it may run more
        // than once.
        updatePushTags()
    }
}

/*
 * An instance runs one of several short coroutine bodies, picked by the variant number passed to
 * the constructor. create and invoke build a fresh instance with the same variant for each start,
 * and invoke runs its body at once with a success result. Each branch first rethrows any failure
 * carried by the result, then does one action and returns. No branch passes its continuation on,
 * so each call runs to the end. Most variants return Unit, but 6 returns true, 9 returns a
 * UiConfig and 12 returns an Int.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.compose

import analytics.AppLogEventBuilder
import analytics.intercept.SelfAppLaunchInterceptor
import app.account.AccountHelper
import app.config.ConfigManager
import app.config.getConfigInt
import app.ext.appScope
import app.ext.eventWith
import app.home.version.UpdateManager
import app.landing.prefs.LandingPrefs
import lacp.AppLogger
import app.privacy.PrivacyDialogFlags
import app.toast.ToastUtils2
import app.ui.UiConfig
import app.util.JsonUtil
import app.util.MmkvStore
import app.util2.StringResources
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.config.CommonConfigData
import com.callelor.moment.common.tasks.logan.StartupTasksLambda
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryCache
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryInitializer
import com.callelor.moment.home.page.main.dialog.recommend.RecommendFriendsDialogController
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.launch

/** 多个挂起 lambda 体，按 variant 选择执行哪一个 */
internal class AppLaunchCoroutine(
    arity: Int,
    val variant: Int,
    completion: Continuation<Any?>?,
) : SuspendLambda(arity, completion), Function2<Any?, Any?, Any?> {

    /**
     * The value argument is ignored. The new instance gets arity 2 and the same variant, so each
     * start has its own state. The cast is unchecked because the completion arrives typed as
     * Continuation<*>.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return AppLaunchCoroutine(2, variant, completion as Continuation<Any?>)
    }

    /**
     * Here p1 is the receiver, such as the CoroutineScope when the instance is passed to launch,
     * and p2 is the completion. The caller gets whatever the chosen branch returns.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as AppLaunchCoroutine).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (variant) {
            // 默认的空处理
            0 -> {
                // Every branch starts this way, so a failed result is thrown before any work is
                // done.
                result.getOrThrow()
                return Unit
            }
            1 -> {
                result.getOrThrow()
                // The load happens only while the cache reports itself enabled. The user id is
                // read at that moment, not when the instance is built.
                if (RoleLibraryCache.isEnabled()) {
                    val userId = AccountHelper.getUserId()
                    RoleLibraryInitializer.load(userId, false)
                }
                return Unit
            }
            2 -> {
                result.getOrThrow()
                SelfAppLaunchInterceptor.install()
                return Unit
            }
            3 -> {
                result.getOrThrow()
                try {
                    RecommendFriendsDialogController.fetchAndEnqueue()
                } finally {
                    RecommendFriendsDialogController.isProcessingLogin = false
                }
                return Unit
            }
            4 -> {
                result.getOrThrow()
                AppLogger.logD("=== PrivacyDialog Composed ===", "AppEntryScreen")
                PrivacyDialogFlags.get().update(true)
                return Unit
            }
            5 -> {
                result.getOrThrow()
                LandingPrefs.load()
                return Unit
            }
            6 -> {
                result.getOrThrow()
                // Unlike the other branches, this one hands the caller a Boolean.
                return true
            }
            7 -> {
                result.getOrThrow()
                MmkvStore.putBoolean("custom_style_agreed_local", true)
                return Unit
            }
            8 -> {
                result.getOrThrow()
                // This starts a separate coroutine in the application scope and returns right
                // away, without waiting for the startup tasks.
                BaseApplication.appScope.launch(block = StartupTasksLambda(2, 21, null))
                return Unit
            }
            9 -> {
                result.getOrThrow()
                val data: CommonConfigData? = ConfigManager.getCommonConfig()
                // The "ui" entry of the common config is written to JSON and read back, which
                // turns a loosely typed config value into a UiConfig.
                return JsonUtil.toObj(JsonUtil.toJson(data?.get("ui")), UiConfig::class.java)
            }
            10 -> {
                result.getOrThrow()
                return Unit
            }
            11 -> {
                result.getOrThrow()
                return Unit
            }
            12 -> {
                result.getOrThrow()
                // The value is clamped to at least 50, with 1000 passed as the fallback. For
                // example, 30 becomes 50 and 2000 stays 2000.
                return ConfigManager.getConfigInt("creation_config", "text_max_length", 1000).coerceAtLeast(50)
            }
            13 -> {
                result.getOrThrow()
                val event = AppLogEventBuilder.eventWith(
                    "notification_permission_guide_show",
                    "current_page",
                    "notification_center"
                )
                // guide_type is added after eventWith has set current_page. report then sends both
                // fields.
                event.put("guide_type", "banner")
                event.report()
                return Unit
            }
            14 -> {
                result.getOrThrow()
                AppLogEventBuilder.event("profile_sticker_panel_show").report()
                return Unit
            }
            15 -> {
                result.getOrThrow()
                ToastUtils2.shortToast(StringResources.getString(R.string.home_save_success))
                return Unit
            }
            16 -> {
                result.getOrThrow()
                ToastUtils2.shortToast(StringResources.getString(R.string.home_save_failed))
                return Unit
            }
            else -> {
                // This branch catches every variant not listed above, including any number from 17
                // up. It clears the optional update dialog state.
                result.getOrThrow()
                UpdateManager._showOptionalUpdateDialog.value = null
                return Unit
            }
        }
    }
}

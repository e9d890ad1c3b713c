/*
 * Holds small helpers for startup tasks. They cover delayed log recovery and config refreshes,
 * keyboard and speech-cancel event emission, and flow collectors that pass navigation-stack,
 * settings and foreground changes to the dialog managers. They also cover cold and hot start
 * syncs, token refresh and badge updates. Each delayed helper waits before acting, so if its
 * coroutine is cancelled during the wait the action is skipped. The collectors suspend until their
 * flow completes, so callers run each one in its own coroutine.
 */
package com.callelor.moment.common.tasks.logan

import android.view.Choreographer
import appevents.AppEvent
import app.event2.AppEvents
import app.asr.AsrCancelEvents
import app.compose5.TopBannerDialogHandler2
import com.igexin.sdk.PushManager
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.tasks.api.StartSyncApi
import com.callelor.moment.home.tasks.api.getInstance
import app.draft.DraftCompletionDialogManager
import hotstart.HotStartHelper
import keyboard.KeyboardEvent
import zendario.input.KeyboardEventHub
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.suspendCancellableCoroutine
import lacp.AppLogger
import logging.Recover
import app.compose.stability.NavigationStackTracker
import app.clipboard.PromoLinkManager
import remoteconfig.RemoteConfigManager
import routedialog.RouteDialogManager
import app.usersettings2.UserSettingsManager
import startup.HotStartInitTask
import startup.TokenRefreshTask
import app.usecase.RefreshTokenResult
import kotlin.coroutines.resume

/**
 * Recovery runs only after the full 2000 ms wait.
 */
private suspend fun recoverLogsAfterDelay() {
    delay(2000)
    Recover.recover()
}

private fun isZeroLabel(it: Int): Boolean = (it == 0)

/**
 * delay returns Unit, so also runs the refresh after the wait and the function returns Unit.
 */
private suspend fun refreshConfigAfterDelay() =
    delay(500).also { RemoteConfigManager.refreshConfig(null) }
private suspend fun refreshConfigAfterDelayAgain() =
    delay(500).also { RemoteConfigManager.refreshConfig(null) }

/**
 * Exceptions from the request or save are logged here instead of propagating to the caller.
 */
private suspend fun refreshQuateVikConfig() {
    try {
        val response = RemoteConfigManager.configApi.getQuateVikList(20)
        if (response.isSuccess()) {
            val list = response.data?.quateVikList
            // A null data field or null list also lands here, so nothing is saved.
            if (list.isNullOrEmpty()) {
                AppLogger.getLogE("单独刷新艺术风格配置返回空列表，保留本地缓存")
            } else {
                RemoteConfigManager.saveQuateVikList(list)
                AppLogger.getLogI("单独刷新艺术风格首页配置成功")
            }
        } else {
            AppLogger.getLogE("单独刷新艺术风格配置失败: ${response.responseMsg()}")
        }
    } catch (e: Exception) {
        AppLogger.getLogWTF(e)
    }
}

private fun isPositiveLabel(it: Int) = (it > 0)
private suspend fun hideKeyboard() {
    KeyboardEventHub._keyboardEvent.emit(KeyboardEvent.Visibility.HIDE)
}

private suspend fun showKeyboard() {
    KeyboardEventHub._keyboardEvent.emit(KeyboardEvent.Visibility.SHOW)
}
/**
 * distinctUntilChanged forwards the first flag and then only changes, e.g. true, true, false calls
 * the setter twice.
 */
private suspend fun observeSmartRecommend() =
    UserSettingsManager.settingsFlow()
        .map { it.smartRecommend }
        .distinctUntilChanged()
        .collect { com.callelor.moment.common.client.CommentHelper.setSmartRecommendOpened(it) }

/**
 * Choreographer.getInstance needs a thread with a Looper, so this must run on such a thread, for
 * example the main thread.
 */
private suspend fun awaitNextFrame() = suspendCancellableCoroutine<Unit> { continuation ->
    val choreographer = Choreographer.getInstance()
    val callback = Choreographer.FrameCallback {
        continuation.resume(Unit)
    }
    choreographer.postFrameCallback(callback)
    // Drop the pending frame callback if the waiting coroutine is cancelled
    continuation.invokeOnCancellation { choreographer.removeFrameCallback(callback) }
}

/**
 * The showing flag is cleared before tryShowNext is called.
 */
private suspend fun resetRouteShowAfterDelay() =
    delay(600).also {
        RouteDialogManager.isShowing = false
        RouteDialogManager.tryShowNext()
    }
/**
 * Sends each navigation stack emission to the route dialog manager.
 */
private suspend fun collectRouteShowTriggers() =
    NavigationStackTracker.getStack().collect { route ->
        RouteDialogManager.onStackChanged(route)
    }

private suspend fun processPushQueueAfterDelay() =
    delay(500).also {
        TopBannerDialogHandler2.processPushMessageQueue()
    }
/**
 * Same sequence as the route reset, for the draft completion dialog.
 */
private suspend fun resetDraftDialogAfterDelay() =
    delay(600).also {
        DraftCompletionDialogManager.isShowing = false
        DraftCompletionDialogManager.tryShowNext()
    }

private suspend fun collectRouteChanges() =
    NavigationStackTracker.getStack().collect { routeList ->
        DraftCompletionDialogManager.onStackChanged(routeList)
    }
/**
 * The finally block clears the processing flag even when processing throws or is cancelled.
 */
private suspend fun processClipboardSafely() {
    try {
        PromoLinkManager.processClipboard()
    } finally {
        PromoLinkManager.isProcessing = false
    }
}

/**
 * Negative counts are clamped to 0, e.g. -3 sets 0. Nothing is set until privacy agreement is
 * given.
 */
fun updateBadgeCount(count: Int) {
    val agreed = ConfigHelper.isPrivacyAgreement()
    if (agreed) {
        PushManager.getInstance().setBadgeNum(BaseApplication.instance, count.coerceAtLeast(0))
    }
}

suspend fun prepareLogsForUpload() = LogUploader.prepareRecentLogsForUpload()

/**
 * Failures and exceptions are only logged under the task tag, and nothing is returned.
 */
private suspend fun launchColdStartSync() {
    try {
        val response = StartSyncApi.getInstance().syncColdStart()
        if (response.isSuccess()) {
            AppLogger.logE("冷启动同步成功", "ColdStartInitTask")
        } else {
            AppLogger.logE("冷启动同步失败: ${response.msg}", "ColdStartInitTask")
        }
    } catch (e: Exception) {
        AppLogger.logE("冷启动同步异常: ${e.message}", "ColdStartInitTask")
    }
}

/**
 * The use case sync finishes first, then the helper sync runs. The function returns the use case
 * result.
 */
private suspend fun runHotStartSync() = HotStartInitTask.hotStartSyncUseCase.runSync().also {
    HotStartHelper.runHotStartSync()
}
/**
 * Returns true only for a Success result.
 */
private suspend fun refreshTokenCheck() =
    TokenRefreshTask.refreshTokenUseCase.refresh() is RefreshTokenResult.Success

private suspend fun emitAsrCancel() = AsrCancelEvents._cancelEvent.emit(Unit)

/**
 * Only Foreground events reach the route dialog manager.
 */
private suspend fun collectAppForeground() =
    AppEvents.getEvents()
        .filter { it is AppEvent.Foreground }
        .collect {
            RouteDialogManager.onAppForeground()
        }

/*
 * Shows the share banner and reports a popup exposure event. It then waits a configured delay and,
 * if no share has happened by then, runs the automatic share and dismisses.
 */
package app.intro.content

import androidx.compose.runtime.MutableState


import app.config.UiConfigReader

import analytics.AppLogEventBuilder

import kotlinx.coroutines.delay

suspend fun WeChatAutoShareCoroutine(
    projectId: String,
    enterCreatorId: String,
    groupType: String,
    onAutoShare: (() -> Unit)?,
    onDismiss: () -> Unit,
    bannerVisibleState: MutableState<Boolean>,
    shareDoneState: MutableState<Boolean>,
) {
    bannerVisibleState.value = true

    // 曝光上报
    AppLogEventBuilder
        .newEvent("popup_show", "popup_type", "now_share_wechat")
        .apply {
            putString("project_id", projectId)
            putString("local_project_id", "")
            putString("enter_creator_id", enterCreatorId)
            putString("group_type", groupType)
        }
        .report()

    // The config value counts seconds. A missing or non-numeric value falls back to 3, giving 3000
    // ms, and 2.5 truncates to 2000 ms.
    val delayMs = ((UiConfigReader.getUiConfig()?.get("auto_share_jump_delay") as? Number)?.toInt() ?: 3) * 1000L
    delay(delayMs)
    // This is checked only after the wait. If a share is already done, neither callback runs and
    // the banner flag is left true.
    if (!shareDoneState.value) {
        onAutoShare?.invoke()
        onDismiss()
    }
}

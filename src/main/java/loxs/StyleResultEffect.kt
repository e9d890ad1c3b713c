/*
 * Maps a generation result to a localized message and writes it into a caller-owned MutableState;
 * any other status leaves the state untouched.
 */
package loxs

import androidx.compose.runtime.MutableState

import com.callelor.moment.home.HomeStrings

import com.callelor.moment.home.page.zendario.customstyle.data.GenerationStatus

import app.util2.StringResources

/**
 * 自定义风格结果状态效果
 *
 * 职责：根据生成结果状态更新结果消息。
 */
class StyleResultEffect(
    private val result: GenerationStatus,
    private val resultState: MutableState<String>,
) {

    fun update() {
        when (result) {
            is GenerationStatus.SafetyBlocked -> {
                val messageType = result.blockedType
                // Known block types pick a fixed string. Any other type shows the result's own
                // content, or the generic failure text when that content is empty.
                val message = when (messageType) {
                    "quota_exhausted" ->
                        StringResources.getString(HomeStrings.home_style_daily_limit)
                    "realistic" ->
                        StringResources.getString(HomeStrings.home_style_no_real_photo)
                    "prompt" ->
                        StringResources.getString(HomeStrings.home_style_content_violation)
                    else -> result.content.ifEmpty { StringResources.getString(HomeStrings.home_draft_status_failed) }
                }
                resultState.value = message
            }
            is GenerationStatus.Failed -> {
                // A failure updates the message only when a forced exit is requested; otherwise
                // the previous message stays.
                if (result.shouldForceExit) {
                    resultState.value = result.errorMessage.ifEmpty { StringResources.getString(HomeStrings.home_draft_status_failed) }
                }
            }
            else -> {}
        }
    }
}

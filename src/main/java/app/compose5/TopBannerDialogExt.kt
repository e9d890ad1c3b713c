/*
 * Extracts a project ID from a banner state's push data, returning it only for generate-result or
 * single-image-redraw-finish pushes, and null otherwise, including for a null state.
 */
package app.compose5

import com.callelor.moment.common.bean.push.PushMessage
import com.callelor.moment.common.bean.push.isGenerateResult

/**
 * 尝试从 push 中提取工程 ID：
 * - label == single_image_redraw_finish
 * - 或 isGenerateResult() 为 true
 */
fun TopBannerDialogState?.getCreateSuccessProjectId(): String? {
    val push = this?.originalData as? PushMessage ?: return null
    val data = push.pushMessageData ?: return null
    val hit = data.isGenerateResult() || data.label == "single_image_redraw_finish"
    return if (hit) data.projectId else null
}

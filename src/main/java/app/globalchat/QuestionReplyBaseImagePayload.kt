/*
 * Bundles two image lists for a question reply: base image info and preview image data.
 */
package app.globalchat

import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.home.page.data.ImageData

internal data class QuestionReplyBaseImagePayload(
    val baseImages: List<ImageInfo>,
    val previewImages: List<ImageData>,
)

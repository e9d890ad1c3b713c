/*
 * RoundEvent variant pairing a request id with the current list of ImageInfo, which is never null.
 */
package app.globalchat

import com.callelor.moment.common.bean.user.ImageInfo

internal data class EditLastMessageApplied(
    val requestId: String,
    val currentImages: List<ImageInfo>,
) : RoundEvent

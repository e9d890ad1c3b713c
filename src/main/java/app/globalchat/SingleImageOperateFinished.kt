/*
 * RoundEvent pairing a requestId with the current, non-null image list.
 */
package app.globalchat

import com.callelor.moment.common.bean.user.ImageInfo

data class SingleImageOperateFinished(
    val requestId: String,
    val currentImages: List<ImageInfo>
) : RoundEvent

/*
 * RoundEvent carrying the current image list; messageId and dubbingInfo may both be null.
 */
package app.globalchat

import com.callelor.moment.common.bean.dubbing.DubbingInfo
import com.callelor.moment.common.bean.user.ImageInfo

data class RoundEditUndoFinished(
    val messageId: String?,
    val currentImages: List<ImageInfo>,
    val dubbingInfo: DubbingInfo?
) : RoundEvent

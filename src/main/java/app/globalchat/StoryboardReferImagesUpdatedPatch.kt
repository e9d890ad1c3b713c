/*
 * RoundEvent that only wraps a StoryboardReferImagesUpdatedData payload, nothing else.
 */
package app.globalchat

import com.callelor.moment.common.bean.wss.globalchat.StoryboardReferImagesUpdatedData

data class StoryboardReferImagesUpdatedPatch(
    val data: StoryboardReferImagesUpdatedData
) : RoundEvent

/*
 * RoundEvent wrapping StoryboardFinishedData together with a non-null finishedMessageId string.
 */
package app.globalchat

import com.callelor.moment.common.bean.wss.globalchat.StoryboardFinishedData

data class StoryboardFinishedPatch(
    val finishedMessageId: String,
    val data: StoryboardFinishedData
) : RoundEvent

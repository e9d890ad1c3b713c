/*
 * RoundEvent that only wraps a StoryboardPageData payload, nothing else.
 */
package app.globalchat

import com.callelor.moment.common.bean.wss.globalchat.StoryboardPageData

data class StoryboardPagePatch(
    val data: StoryboardPageData
) : RoundEvent

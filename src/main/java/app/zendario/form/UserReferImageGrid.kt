/*
 * Holds a StoryFlowMessage carrying the user's refer images, with request and message ids, edit
 * mode and source action.
 */
package app.zendario.form

import com.callelor.moment.common.bean.wss.ReferImage

data class UserReferImageGrid(
    override val id: String,
    val requestId: String = "",
    val msgId: String? = null,
    val editMode: MessageKind = MessageKind.CREATION,
    val referImages: List<ReferImage> = emptyList(),
    val sourceAction: Int? = null,
) : StoryFlowMessage

/*
 * Story-flow message listing a request's images; every field but id has a default, so id alone
 * suffices.
 */
package app.zendario.form

import com.callelor.moment.home.page.data.ImageData

data class UserBaseImageList(
    override val id: String,
    val requestId: String = "",
    val msgId: String? = null,
    val images: List<ImageData> = emptyList(),
    val sourceAction: Int? = null
) : StoryFlowMessage

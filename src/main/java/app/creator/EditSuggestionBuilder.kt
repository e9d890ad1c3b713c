package app.creator

import app.wellevex.AiGeneratePicData
import com.callelor.moment.common.bean.wss.EditSuggestionData
import com.callelor.moment.common.bean.wss.EditSuggestionRequest
import com.callelor.moment.common.bean.wss.TrackInfo
import com.callelor.moment.common.bean.wss.globalchat.ConversationImage

/**
 * 编辑建议构建器
 */
object EditSuggestionBuilder {

    @JvmStatic
    fun buildEditSuggestionRequest(
        projectId: String,
        currentPageIndex: Int,
        pageDataList: List<AiGeneratePicData>,
        text: String,
        trackInfo: TrackInfo,
        isEnabled: Boolean? = null,
        agentMode: Boolean? = null,
        conversationImages: List<ConversationImage>? = null
    ): EditSuggestionRequest {
        // Null or blank URLs are dropped, so positions in urls can differ from positions in
        // pageDataList.
        val urls = pageDataList
            .filter { !it.url.isNullOrBlank() }
            .mapNotNull { it.url }
        // The name comes from the unfiltered list; an out-of-range index yields null instead of
        // throwing.
        val picName = pageDataList.getOrNull(currentPageIndex)?.name

        return EditSuggestionRequest(projectId).apply {
            data = EditSuggestionData(
                text = text,
                currentImages = urls,
                currentImageName = picName,
                conversationImages = conversationImages,
                trackInfo = trackInfo,
                bypassAgent = isEnabled,
                allowInterrupt = agentMode
            )
        }
    }
}

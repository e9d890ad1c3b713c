package app.creator

import app.wellevex.AiGeneratePicData
import com.callelor.moment.common.bean.wss.EditSuggestionData
import com.callelor.moment.common.bean.wss.EditSuggestionRequest
import com.callelor.moment.common.bean.wss.TrackInfo

/**
 * 编辑建议构建器
 */
object EditSuggestionBuilder {

    @JvmStatic
    fun createEditSuggestionRequest(
        projectId: String,
        curIndex: Int,
        picDataList: List<AiGeneratePicData>,
        content: String,
        trackInfo: TrackInfo,
        isEnabled: Boolean? = null,
        hasAudioTrack: Boolean? = null,
        audioInfo: List<EditSuggestionData.AudioInfo>? = null
    ): EditSuggestionRequest {
        // Null or blank URLs are dropped, so positions in urls can differ from positions in
        // picDataList.
        val urls = picDataList
            .filter { !it.url.isNullOrBlank() }
            .map { it.url }
        // picName comes from the unfiltered list; an out-of-range curIndex yields null instead of
        // throwing.
        val picName = picDataList.getOrNull(curIndex)?.name

        return EditSuggestionRequest(projectId).apply {
            data = EditSuggestionData(
                content = content,
                urls = urls,
                picName = picName,
                audioInfo = audioInfo,
                trackInfo = trackInfo,
                isEnabled = isEnabled,
                hasAudioTrack = hasAudioTrack
            )
        }
    }
}

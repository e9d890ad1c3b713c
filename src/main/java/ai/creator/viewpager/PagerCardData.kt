/*
 * Immutable pager card model: showHalo must always be given, cardType defaults to AI generation,
 * and the other fields default to null or false.
 */
package ai.creator.viewpager

import app.wellevex.AiGeneratePicData
import app.wellevex.PicGenStatus
import com.callelor.moment.home.page.data.ImageData

data class PageCardData(
    val cardType: ContentType = ContentType.TYPE_AI_GENERATE,
    val photoImageData: ImageData? = null,
    val aiGeneratePicData: AiGeneratePicData? = null,
    val showHalo: Boolean,
    val picGenStatus: PicGenStatus? = null,
    val showPlaceholder: Boolean = false
)

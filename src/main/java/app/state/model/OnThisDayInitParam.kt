package app.state.model

import app.content.type.CustomEntranceInfo
import app.gallery.MediaStoreFile
import app.navigation3.BaseInitParam

/**
 * Only source and imageList are required; initialPage defaults to 0.
 */
data class OnThisDayInitParam(
    override val source: String,
    val imageList: List<MediaStoreFile>,
    val customEntranceInfo: CustomEntranceInfo = CustomEntranceInfo(),
    val preSelectedStyleId: String? = null,
    val topicIds: List<String>? = null,
    val initialPage: Int = 0
) : BaseInitParam(source = source) {
    /** Page parameters of the detail page: the creator entrance it came from and its photo count. */
    fun toTrackParams(): Map<String, Any> = buildMap {
        put("creator_entrance", customEntranceInfo.customEntrance)
        put("enter_creator_id", customEntranceInfo.enterCreatorId)
        put("img_cnt", imageList.size)
        customEntranceInfo.extras?.let { putAll(it) }
    }
}

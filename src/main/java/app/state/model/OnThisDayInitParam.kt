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
) : BaseInitParam(source = source)

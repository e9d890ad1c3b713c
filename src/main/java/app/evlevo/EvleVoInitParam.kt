/*
 * Carries everything the EvleVo screen starts with: the image to edit, an optional starting crop
 * area, display flags and optional callbacks.
 */
package app.evlevo

import app.navigation3.BaseInitParam
import com.callelor.moment.common.bean.wss.CropArea
import com.callelor.moment.home.page.data.ImageData

/**
 * Only source is passed up to BaseInitParam; every other field besides imageData has a default.
 */
data class EvleVoInitParam(
    override val source: String = "",
    val imageData: ImageData,
    val roleName: String = "",
    val showDeleteButton: Boolean = true,
    val initialCropArea: CropArea? = null,
    val onCropComplete: ((ImageData) -> Unit)? = null,
    val onDelete: (() -> Unit)? = null,
    val projectId: String? = null,
    val avatarImageSource: Int? = null,
    val onTrackEvent: ((eventName: String, params: Map<String, Any>) -> Unit)? = null
) : BaseInitParam(
    source = source
)

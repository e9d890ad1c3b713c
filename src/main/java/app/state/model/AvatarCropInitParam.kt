/*
 * Holds what an avatar crop screen is opened with: the image, an optional starting CropArea and an
 * optional result callback.
 */
package app.state.model

import app.navigation2.ContentItem
import app.navigation3.BaseInitParam
import com.callelor.moment.common.bean.wss.CropArea
import com.callelor.moment.home.page.data.ImageData

/**
 * Without an explicit avatarCropAction the crop uses ACTION_UPDATE_MINE.
 */
data class AvatarCropInitParam(
    override val source: String,
    val imageData: ImageData,
    val initialCropArea: CropArea? = null,
    val avatarCropAction: ActionType = ActionType.ACTION_UPDATE_MINE,
    val imageCropCallBack: ((ContentItem, ImageData, CropArea) -> Unit)? = null,
) : BaseInitParam(source = source)

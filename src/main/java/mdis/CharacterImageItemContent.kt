/*
 * Renders one saved character image as a gallery cell, placed after the newly uploaded images so
 * its overall position is the new-image count plus its own index.
 */
package mdis

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.callelor.moment.common.bean.character.CharacterImage
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.page.data.ImageData

/**
 * 已有角色图片内容
 */
class CharacterImageItemContent(
    val savedImages: List<CharacterImage>,
    val newImageList: List<ImageData>,
    val uploadState: UploadImageState,
    val enabled: Boolean,
    val onImageClick: (Int, Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val savedImage = savedImages[index]
        // With three new images, saved index 1 gives actualIndex 4, which feeds the test tag and
        // the click callback.
        val actualIndex = newImageList.size + index
        val url = OssUrlUtils.toDownloadUrl(savedImage.imageUrl) ?: ""
        GallerySavedImageItem(
            model = url,
            testTag = "story_character_edit_image_cell_$actualIndex",
            selected = uploadState is UploadImageState.SavedImage && uploadState.index == index,
            enabled = enabled,
            onClick = { onImageClick(index, actualIndex) }
        )
    }
}

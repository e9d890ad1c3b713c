/*
 * Renders one newly uploaded image as a gallery cell; its index needs no offset because new images
 * precede saved ones.
 */
package mdis

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.callelor.moment.home.page.data.ImageData

/**
 * 新上传图片内容
 */
class GalleryImageItemContent(
    val images: List<ImageData>,
    val uploadState: UploadImageState,
    val enabled: Boolean,
    val onImageClick: (Int, Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val img = images[index]
        // Selected only by a NewUpload state with this index; clicks pass 0 as the second
        // argument.
        GallerySavedImageItem(
            imageData = img,
            testTag = "story_character_edit_image_cell_$index",
            selected = uploadState is UploadImageState.NewUpload && uploadState.index == index,
            enabled = enabled,
            onClick = { onImageClick(index, 0) }
        )
    }
}

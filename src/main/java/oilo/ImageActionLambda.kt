/*
 * Builds the click handler for one image entry. Action 0 publishes the image path as a Uri for
 * preview. Any other value removes the image from the selected list.
 */
package oilo

import android.net.Uri

/**
 * 图片项的操作回调
 *
 * 封装图片预览、删除等操作
 */
fun imageActionLambda(viewModel: FeedbackViewModel, imageItem: ImageUploadState, action: Int): () -> Unit {
    return {
        when(action) {
            0 -> {
                viewModel.resultState.value = Uri.parse(imageItem.imageData.path)
            }
            else -> {
                val imageData = imageItem.imageData
                val currentList = viewModel.selectedImagesState.value
                // 根据path匹配删除图片
                viewModel.selectedImagesState.value = currentList.filterNot {
                    it.imageData.path == imageData.path
                }
            }
        }
    }
}

/*
 * Callback that sends picked images as a question. In batch mode it sends the whole list;
 * otherwise it sends only the first image as a reply. It always returns true.
 */
package app.chat

import app.navigation2.ContentItem
import com.callelor.moment.home.page.data.ImageData

class QuestionImageListHandler(
    private val batchMode: Boolean,
    private val viewModel: GlobalZenroBexInput,
) : (List<ImageData>, ContentItem?) -> Boolean {
    override fun invoke(imageList: List<ImageData>, contentItem: ContentItem?): Boolean {
        if (batchMode) {
            viewModel.sendQuestionImages(imageList)
        } else {
            // In single mode an empty list sends nothing.
            imageList.firstOrNull()?.let { image ->
                viewModel.sendQuestionImageReply(image)
            }
        }
        return true
    }
}

/*
 * Callback that routes a picked image list into the chat input: it replaces the input images,
 * appends to them, or sends only the first image. It ignores contentItem and returns true on every
 * path.
 */
package app.chat

import app.navigation2.ContentItem
import com.callelor.moment.home.page.data.ImageData

class ChatImageListHandler(
    private val allowEmptyList: Boolean,
    private val replaceMode: Boolean,
    private val viewModel: GlobalZenroBexInput,
    private val appendMode: Boolean,
) : (List<ImageData>, ContentItem?) -> Boolean {
    override fun invoke(imageList: List<ImageData>, contentItem: ContentItem?): Boolean {
        // An empty list returns early only when allowEmptyList is set. Otherwise it falls through:
        // replace or append gets the empty list, and the send branch does nothing.
        if (allowEmptyList && imageList.isEmpty()) {
            return true
        }

        when {
            // replaceMode wins when both replaceMode and appendMode are set.
            replaceMode -> viewModel.replaceInputImages(imageList)
            appendMode -> viewModel.appendInputImages(imageList)
            else -> imageList.firstOrNull()?.let { image ->
                viewModel.sendImage(image, ChatImageSource.CHAT_INPUT_IMAGES)
            }
        }
        return true
    }
}

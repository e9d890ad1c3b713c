/*
 * Shows a user's attached images as fixed 64dp square preview cards, pushed to the end of the row.
 * A whole image list goes through a horizontally scrolling lazy row whose items come from
 * populateImageItems. A single image instead sits in a plain end-aligned row. Both paths tag each
 * card with the message id and image index, and both pass the preview callback on to
 * PreviewableMessageImageCard.
 */
package app.globalchat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.callelor.moment.home.page.data.ImageData

private val UserBaseImageCardSize = 64.dp
private val UserBaseImageSpacing = 8.dp

@Composable
internal fun UserBaseImageBubble(
    messageId: String,
    images: List<ImageData>,
    modifier: Modifier = Modifier,
    onImagePreview: (FullScreenImagePreviewState) -> Unit
) {
    // An empty list emits nothing, so no blank 64dp-high row takes up space.
    if (images.isEmpty()) {
        return
    }
    LazyRow(
        modifier = modifier
            .fillMaxWidth()
            .height(UserBaseImageCardSize),
        contentPadding = PaddingValues(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(UserBaseImageSpacing, Alignment.End),
    ) {
        populateImageItems(images, messageId, onImagePreview)
    }
}

@Composable
internal fun UserImageBubble(
    messageId: String,
    index: Int,
    imageUrl: String,
    onImagePreview: (FullScreenImagePreviewState) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        PreviewableMessageImageCard(
            imageUrl = imageUrl,
            testTag = "story_message_image_preview_button_${messageId}_$index",
            modifier = Modifier.size(UserBaseImageCardSize),
            onPreview = onImagePreview
        )
    }
}

private fun LazyListScope.populateImageItems(
    images: List<ImageData>,
    messageId: String,
    onImagePreview: (FullScreenImagePreviewState) -> Unit
) {
    val attachments = images
    items(
        count = attachments.size,
        key = { index -> imageItemKey(index, attachments[index]) },
        contentType = { index ->
            attachments[index]
            null
        }
    ) { index ->
        val attachment = attachments[index]
        // Prefer the CDN path, fall back to the local path; entries with neither are skipped.
        val asset = attachment.cdnPath.takeIf { it.isNotBlank() }
            ?: attachment.path.takeIf { it.isNotBlank() }
        if (asset != null) {
            PreviewableMessageImageCard(
                imageUrl = asset,
                testTag = "story_message_image_preview_button_${messageId}_$index",
                modifier = Modifier.size(UserBaseImageCardSize),
                onPreview = onImagePreview
            )
        }
    }
}

/**
 * Builds the lazy-row key from the index and both paths. For example, index 1 with cdnPath "a" and
 * path "b" gives "global_chat_base_image_1_a_b". The index keeps keys distinct when two
 * attachments share the same paths, since duplicate keys in one lazy list throw at runtime.
 */
internal fun imageItemKey(index: Int, attachment: ImageData): String {
    return "global_chat_base_image_$index" + "_" + attachment.cdnPath + "_" + attachment.path
}

/*
 * Shows the images attached to a user's chat input as a right-aligned horizontal row of square
 * cards. The composable first prefers conversation images that have a URL and falls back to the
 * raw input URLs only when none remain. It then removes duplicates and skips rendering entirely if
 * nothing is left. Each card hands preview taps to PreviewableMessageImageCard, which reports them
 * through the caller's FullScreenImagePreviewState callback.
 */
package app.globalchat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.callelor.moment.common.bean.wss.globalchat.ConversationImage

import compose.widget.MaskView

import kert.AppTheme

/**
 * Used both for each card and for the row height, so the row is exactly one card tall.
 */
private val CharacterImageCardSize = 64.dp
private val MinCharacterImageSpacing = 8.dp

@Composable
private fun ChatInputImageCard(
    modifier: Modifier,
    tag: String,
    image: ConversationImage,
    onImageClick: (FullScreenImagePreviewState) -> Unit
) {
    PreviewableMessageImageCard(
        imageUrl = image.imageUrl,
        testTag = tag,
        modifier = modifier.size(CharacterImageCardSize),
        contentDescription = "",
        alignment = if (image.isCharacterImage) Alignment.TopCenter else Alignment.Center,
        onPreview = onImageClick,
        content = {
            if (image.isCharacterImage) {
                // Only character images get this bottom overlay. The label uses the name unless it
                // is null or blank, then the description, then an empty string, and it is cut to
                // one ellipsized line.
                MaskView(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    backgroundColor = AppTheme.colors.maskBackground,
                    borderColor = AppTheme.colors.maskOutline
                ) {
                    Text(
                        text = image.name?.takeIf { it.isNotBlank() } ?: image.description.orEmpty(),
                        modifier = Modifier
                            .padding(horizontal = 10.dp, vertical = 6.dp)
                            .align(Alignment.Center),
                        color = AppTheme.colors.maskText,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    )
}

@Composable
internal fun UserChatInputImageBubble(
    messageId: String,
    modifier: Modifier = Modifier,
    chatInputImages: List<String>,
    images: List<ConversationImage> = emptyList(),
    onImageClick: (FullScreenImagePreviewState) -> Unit = remember {
        { _: FullScreenImagePreviewState -> }
    }
) {
    // Falls back to the plain input URLs when no usable conversation images exist
    val normalizedImages = images.filter { it.imageUrl.isNotBlank() }
        .ifEmpty {
            // Runs only when the filtered list is empty. These fallback URLs are not checked for
            // blankness.
            chatInputImages.map { imageUrl ->
                ConversationImage(imageUrl, "chat", isCharacterImage = false)
            }
        }
        .distinctBy { image ->
            val characterKey = if (image.isCharacterImage) {
                image.characterRef?.characterId?.trim()
            } else {
                null
            }
            // The first occurrence of each key is kept. For example, two character images with the
            // same URL and ids "a" and " a " collapse to one because the id is trimmed. A
            // non-character image with that URL stays separate because its flag and null key
            // differ.
            Triple(image.isCharacterImage, characterKey, image.imageUrl)
        }
    // Returning here keeps an empty row from taking up height.
    if (normalizedImages.isEmpty()) {
        return
    }

    LazyRow(
        modifier = modifier
            .fillMaxWidth()
            .height(CharacterImageCardSize),
        contentPadding = PaddingValues(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(MinCharacterImageSpacing, Alignment.End)
    ) {
        // The index makes every key unique even when two images share a URL and character id. An
        // image without a character reference at index 0 gets "global_chat_input_image_0__"
        // followed by its URL.
        items(
            count = normalizedImages.size,
            key = { index ->
                val image = normalizedImages[index]
                val characterId = image.characterRef?.characterId.orEmpty()
                "global_chat_input_image_${index}_${characterId}_${image.imageUrl}"
            }
        ) { index ->
            ChatInputImageCard(
                modifier = Modifier.size(CharacterImageCardSize),
                tag = "story_message_image_preview_button_${messageId}_$index",
                image = normalizedImages[index],
                onImageClick = onImageClick
            )
        }
    }
}

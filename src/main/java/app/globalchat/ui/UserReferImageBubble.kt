/*
 * Shows a message's reference images as a horizontal row of fixed-size square cards, each with a
 * bottom mask holding a one-line description. UserReferImageBubble draws nothing for an empty
 * list; otherwise it builds a LazyRow and fills it through addReferImageItems. Each item becomes a
 * ReferImageCard, which wraps PreviewableMessageImageCard and passes the click callback through
 * for full-screen preview. Item keys join the list position with a character key, so each card
 * keeps its identity across recomposition.
 */
package app.globalchat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callelor.moment.common.bean.wss.ReferImage
import app.zendario.keys.CharacterKeys
import compose.widget.MaskView
import kert.AppTheme

/**
 * Used for both the card size and the row height, so the row is exactly one card tall.
 */
private val CharacterImageCardSize = 64.dp
/**
 * Spacing given to spacedBy; this is the gap kept between neighbouring cards.
 */
private val MinCharacterImageSpacing = 8.dp

@Composable
internal fun ReferImageCard(
    modifier: Modifier,
    previewId: String,
    image: ReferImage,
    onClick: (FullScreenImagePreviewState) -> Unit,
) {
    // A null url is passed on as an empty string, and the card has an empty content description.
    PreviewableMessageImageCard(
        imageUrl = image.url.orEmpty(),
        testTag = previewId,
        modifier = modifier.size(CharacterImageCardSize),
        contentDescription = "",
        onPreview = onClick,
    ) {
        // The mask content runs in BoxScope, which is what lets the mask align itself to the
        // card's bottom edge.
        ReferImageMaskContent(
            image = image,
        )
    }
}

@Composable
private fun BoxScope.ReferImageMaskContent(image: ReferImage) {
    val bottomMaskBrush = AppTheme.colors.maskColor
    val descriptionColor = AppTheme.colors.maskContentColor

    // The mask spans the card's full width and is only as tall as the label inside it.
    MaskView(
        modifier = Modifier.align(Alignment.BottomEnd)
            .fillMaxWidth()
            .wrapContentHeight(),
        backgroundColor = bottomMaskBrush,
        borderColor = descriptionColor,
    ) {
        ReferImageDescriptionLabel(
            image = image,
        )
    }
}

@Composable
private fun BoxScope.ReferImageDescriptionLabel(image: ReferImage) {
    // A null description shows as empty text, and long text is cut to one ellipsized line.
    Text(
        text = image.description.orEmpty(),
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
            .align(Alignment.Center),
        color = AppTheme.colors.renderOwnerContent,
        fontSize = 12.sp,
        fontWeight = FontWeight.W500,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}



@Composable
internal fun UserReferImageBubble(
    messageId: String,
    modifier: Modifier = Modifier,
    referImages: List<ReferImage>,
    onItemClick: (FullScreenImagePreviewState) -> Unit = {},
) {
    // Returning early means an empty list takes up no space at all.
    if (referImages.isEmpty()) { return }
    LazyRow(
        modifier = modifier.fillMaxWidth()
            .height(CharacterImageCardSize),
        contentPadding = PaddingValues(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(MinCharacterImageSpacing, Alignment.End)
    ) {
        addReferImageItems(
            referImages = referImages,
            messageId = messageId,
            onItemClick = onItemClick
        )
    }
}

private fun LazyListScope.addReferImageItems(
    referImages: List<ReferImage>,
    messageId: String,
    onItemClick: (FullScreenImagePreviewState) -> Unit,
) {
    // contentType returns null for every item, so all cards count as one content type.
    items(
        count = referImages.size,
        key = { index -> referImageItemKey(index, referImages[index]) },
        contentType = { null },
        itemContent = { index ->
            val image = referImages[index]
            ReferImageCard(
                modifier = Modifier.size(CharacterImageCardSize),
                previewId = "story_message_image_preview_button_${messageId}_$index",
                image = image,
                onClick = onItemClick,
            )
        }
    )
}

/**
 * For example, index 0 with url " a.png " gives identity "a.png" and a key starting "0_"; if both
 * url and name are blank or null, identity is null and is still passed on.
 */
private fun referImageItemKey(index: Int, item: ReferImage): Any {
    // Prefer the trimmed URL; fall back to the trimmed name when the URL is blank.
    val identity = item.url?.trim()?.ifEmpty { null }
        ?: item.name?.trim()?.ifEmpty { null }

    // The index keeps keys unique when two items share the same identity.
    return "${index}_" + CharacterKeys.characterListItemKey(
        "global_chat_refer",
        item.characterId,
        item.description,
        identity
    )
}

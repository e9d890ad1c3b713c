package app.globalchat

import ai.creator.viewpager.ViewPagerCardState
import ai.creator.viewpager.ViewPagerCardType
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import app.zendario.keys.QueueState
import app.content.type.ContentType
import app.core.parseColor
import app.fenbelix.shouldShowFenbeLixBackgroundGenerateHint
import zendario.input.CharacterReference
import zendario.input.ChatInputImagePreviewState
import zendario.input.ConversationImageSet
import zendario.input.ConversationImages
import zendario.input.GlobalChatInputAttachmentMode
import zendario.input.NoneOption
import zendario.input.WithCharacter
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType
import feature.config.FeatureConfigs

internal fun GlobalChatUiState.shouldUsePendingTextModeDisplay(
    isConversationContentVisible: Boolean,
): Boolean {
    return curPageType == InputPanelMode.CHAT &&
        (queueState == QueueState.QUEUING || isSubmitting) &&
        pendingReply == null &&
        !isConversationContentVisible
}

internal fun shouldEnterFenbeLixPreviewFromTopCard(
    card: ViewPagerCardState?,
    showCharacterSystemTab: Boolean,
): Boolean {
    return !showCharacterSystemTab && card != null && isGeneratingOrPlaceholder(card).not()
}

internal fun shouldBlockEmptyChatInputSend(
    trimmedText: String,
    hasAttachedImage: Boolean,
    hasCharacter: Boolean,
    hasSelectedConversation: Boolean,
    hasModifyingCharacterFields: Boolean,
    isProcessingImages: Boolean,
): Boolean {
    // Send is blocked only when there is nothing to send: no text, image, character, conversation
    // or pending edit.
    return trimmedText.isBlank() &&
        hasAttachedImage.not() &&
        hasCharacter.not() &&
        hasSelectedConversation.not() &&
        hasModifyingCharacterFields.not() &&
        isProcessingImages.not()
}

internal fun resolveGlobalChatEditingImageAddEntryVisible(
    hasCharacter: Boolean,
    hasSelectedConversation: Boolean,
    shouldShowFenbeLixGeneratingDesign: Boolean = false,
): Boolean {
    // Without a character the entry is hidden; with one, a selected conversation hides it unless
    // the generating design is showing.
    return hasCharacter &&
        (shouldShowFenbeLixGeneratingDesign ||
            hasSelectedConversation.not())
}

internal fun resolveGlobalChatInputAttachmentEntryPolicy(
    curPageType: InputPanelMode,
    globalChatPageType: ContentType,
    hasTextInput: Boolean,
    hasCharacter: Boolean,
): InputAttachmentEntryPolicy {
    val isChatImagePage = curPageType == InputPanelMode.INPUT && globalChatPageType == ContentType.IMAGE
    val showLocalAlbumEntry = hasCharacter && hasTextInput
    // The local album and character entries are mutually exclusive, and depend on whether text has
    // been typed.
    val showCharacterEntry = hasCharacter &&
        hasTextInput.not() &&
        isChatImagePage.not()

    return InputAttachmentEntryPolicy(
        showLocalAlbumEntry,
        showCharacterEntry,
    )
}

private fun isGeneratingOrPlaceholder(card: ViewPagerCardState): Boolean {
    // An AI-generate card with no picture url yet, or still showing its halo, counts as
    // generating.
    return card.isGenerating ||
        (card.cardType == ViewPagerCardType.TYPE_AI_GENERATE &&
            (card.aiGeneratePicData?.url.isNullOrEmpty() || card.showHalo)
        )
}

internal fun shouldUseFenbeLixBackgroundGenerateExitLabel(
    isFenbeLixDownGeneratingMode: Boolean,
    showSkipEntry: Boolean,
    isBackgroundImageGenerating: Boolean,
): Boolean {
    return isFenbeLixDownGeneratingMode &&
        shouldShowFenbeLixBackgroundGenerateHint(
            showSkipEntry,
            isBackgroundImageGenerating
        )
}

private fun buildVisualBackgroundBrush(
    backgroundColor: Color,
    overlayColor: Color,
): Brush {
    // The 0.30 and 1.00 stops share one alpha, so the overlay is full from 30% of the height down,
    // and the top starts at a 10% overlay.
    return Brush.verticalGradient(
        0.00f to backgroundColor.withWhiteOverlay(alpha = 0.00f, overlayColor = overlayColor),
        0.15f to backgroundColor.withWhiteOverlay(alpha = 0.15f, overlayColor = overlayColor),
        0.30f to backgroundColor.withWhiteOverlay(alpha = 0.30f, overlayColor = overlayColor),
        1.00f to backgroundColor.withWhiteOverlay(alpha = 0.30f, overlayColor = overlayColor),
    )
}

internal fun ImageData.toPhotoBackgroundColor(): Color? {
    // A blank theme color falls back to the render info color, which may also be null.
    return themeColor?.takeIf { it.isNotBlank() }?.let { hex ->
        Color(parseColor(hex))
    } ?: renderInfo?.toComposeColor()
}

// Maps the gradient stop onto an overlay alpha between 0.1 and 1, reaching full overlay at 0.3.
private fun Color.withWhiteOverlay(alpha: Float, overlayColor: Color): Color {
    val clampedAlpha = when {
        alpha <= 0f -> 0.1f
        // Linear ramp between the end points, e.g. a stop of 0.15 gives 0.1 + 0.9 * (0.15 / 0.3) =
        // 0.55.
        alpha < 0.3f -> 0.1f + 0.9f * (alpha / 0.3f)
        else -> 1f
    }.coerceIn(0.1f, 1f)
    return overlayColor.copy(alpha = clampedAlpha).compositeOver(this)
}

private fun buildGlobalChatInputAttachmentMode(
    uiState: GlobalChatUiState,
    isConversationImageMode: Boolean,
    pendingConversationImages: List<ImageData>,
    pendingLocalChatInputImages: List<ChatInputImagePreviewState>,
    allowConversationImages: Boolean,
    allowCharacterImages: Boolean,
    canAddImage: Boolean,
    imageLimit: Int,
): GlobalChatInputAttachmentMode {
    val reservedImageSlots = FeatureConfigs.getUserCharacterCreateReferImageLimit()
    val characterCreationInitialData = uiState.characterCreationInitialData
    val characterItems = uiState.characterItems
    // Order sets priority: character-creation data beats character items, which beat conversation
    // images, then character images.
    if (characterCreationInitialData != null) {
        // Falls back to the character's existing refer images when nothing is pending.
        val currentImageData = uiState.pendingModifyCharacterReferImages.ifEmpty {
            uiState.referImages.orEmpty().mapNotNull { image ->
                val imageUrl = image.url?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                ImageData(
                    type = ImageType.TYPE_NETWORK,
                    path = imageUrl,
                    themeColor = image.themeColor,
                    cdnPath = imageUrl,
                    photoSource = image.photoSource,
                )
            }
        }
        val failedItems = buildChatInputImagePreviewStates(
            currentImageData,
            uiState.failedModifyCharacterReferImages,
        )
        val existingItems = uiState.referImages.orEmpty()
        val sources = (pendingLocalChatInputImages + failedItems)
            .distinctBy { it.image.path to it.image.cdnPath }
        return CharacterReference(
            existingItems,
            sources,
            reservedImageSlots,
            currentImageData.size < reservedImageSlots
        )
    }
    if (characterItems != null) {
        return WithCharacter(
            characterItems,
            reservedImageSlots,
            characterItems.size < reservedImageSlots
        )
    }
    if (allowConversationImages && isConversationImageMode) {
        return ConversationImages(pendingConversationImages, pendingLocalChatInputImages, imageLimit, canAddImage)
    }
    if (allowCharacterImages) {
        return ConversationImageSet(pendingConversationImages, pendingLocalChatInputImages, imageLimit, canAddImage)
    }
    return NoneOption
}

package app.globalchat.ui

import com.callelor.moment.common.bean.wss.code.MessageAction
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.zendario.form.AiChatCardMessage
import app.chat.ui.TypingText
import app.home.rive.ImageGenCostItem
import app.home.rive.RiveAnimationItem
import kert.AppTheme
import message.Message2
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.zendario.form.Identifiable
import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.delay
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextLayoutResult
import com.callelor.moment.home.HomeDrawableIds
import app.zendario.form.PressGesture
import app.zendario.form.Status
import app.compose2.debugTestTag
import androidx.compose.foundation.layout.width
import app.zendario.form.AiText
import app.zendario.form.QuateVikCard
import app.zendario.form.OCCharacterCard
import app.zendario.form.ConfirmCard
import app.zendario.form.QuestionCard
import app.zendario.form.OCCharacterSaveGuideCard
import app.zendario.form.ReferStoryCard
import app.zendario.form.FenbeLixFormCard
import app.zendario.form.StoryboardCard
import app.zendario.form.UserBaseImageList
import app.zendario.form.UserChatInputImageGrid
import app.zendario.form.UserImage
import app.zendario.form.UserReferImageGrid
import app.zendario.form.UserText
import app.globalchat.ui.OCCharacterSaveGuideCard as OCCharacterSaveGuideCardItem
import zenrobex.ui.ConfirmCardItem
import zenrobex.ui.QuestionCardItem
import com.callelor.moment.home.R
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.wss.globalchat.CharacterFullInfo
import com.callelor.moment.common.bean.wss.globalchat.OCCharacterSaveGuideOption
import com.callelor.moment.home.page.zendario.data.RoleItem
import app.zendario.keys.TaskStatus
import androidx.compose.runtime.produceState
import androidx.compose.runtime.withFrameNanos
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import androidx.compose.foundation.border
import app.compose2.debounceClick
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import app.shadow.commonShadow

private const val LOAD_MORE_PRELOAD_OFFSET = 1

/**
 * Upper width bound used only by the user text bubble; the AI text bubble and the structured AI
 * card set no such cap and size to their content or to the full row.
 */
private val ChatTextBubbleMaxWidth = 332.dp
private val ChatTextBubbleShape = RoundedCornerShape(24.dp)
private val GlobalChatQuickActionButtonShape = RoundedCornerShape(18.dp)
private val GlobalChatStructuredAiBubbleShape = RoundedCornerShape(32.dp)
/**
 * Padding and text metrics shared by the user bubble, the AI text bubble and the structured AI
 * card, so text in all three uses the same size, weight and line height.
 */
private val ChatTextBubbleHorizontalPadding = 16.dp
private val ChatTextBubbleVerticalPadding = 12.dp
private val ChatTextBubbleFontSize = 17.sp
private val ChatTextBubbleLineHeight = 26.sp

// Source actions of user messages whose response should stop auto-scrolling at its anchor.
private val ResponseScrollStopSourceActions =
    setOf(
        114,
        103,
        123,
    )

/**
 * Dispatches on the wrapped Message2 type. Service text takes the full text-bubble path, including
 * the quick action under it; image-generation and node-execution steps share the structured card
 * with a header line; PlainText shows a cost item. The typing key and the streaming and finished
 * flags are passed through unchanged, so the caller alone decides whether a card animates.
 */
@Composable
private fun AiChatCardMessageItem(
    message: AiChatCardMessage,
    typingKey: String,
    isStreaming: Boolean,
    isFinished: Boolean,
    showActionLabel: Boolean,
    actionLabel: String?,
    shouldRevealAction: Boolean,
    bounds: Rect?,
    onAction: (String, String) -> Unit,
    onSelect: (String) -> Boolean,
    onTick: () -> Unit,
    onFinished: () -> Unit,
) {
    // StartCreation and RoundEnd emit nothing here, so those cards take no visible space.
    when (val domainMessage = message.message) {
        is Message2.Text -> {
            GlobalChatTextMessageItem(
                message = domainMessage,
                key = typingKey,
                isStreaming = isStreaming,
                isFinished = isFinished,
                showActionLabel = showActionLabel,
                actionLabel = actionLabel,
                shouldRevealAction = shouldRevealAction,
                highlightPart = message.id,
                bubbleRect = bounds,
                onAction = onAction,
                onSelect = onSelect,
                onTick = onTick,
                onFinished = onFinished,
            )
        }

        is Message2.RiveAnimation -> {
            // Animation messages get no typing flags or callbacks, so they never report progress
            // ticks or completion from this branch.
            RiveAnimationItem(
                modifier = Modifier.fillMaxWidth(),
                message = domainMessage,
            )
        }

        is Message2.StartCreation -> Unit
        is Message2.ImageGeneration -> {
            // The header shows the progress counts, but the typing key hashes only title and
            // content, so a change in currentCount alone does not give the card a new typing id or
            // restart its animation.
            GlobalChatStructuredAiMessageItem(
                title = imageGenerationHeaderText(domainMessage),
                subtitle = domainMessage.title,
                body = domainMessage.content,
                typingKey = typingKey,
                isStreaming = isStreaming,
                isFinished = isFinished,
                onTick = onTick,
                onFinished = onFinished,
            )
        }

        is Message2.NodeExecution -> {
            // The header string resource is picked from the node's action by
            // nodeExecutionHeaderRes, which falls back to a generic node label for any other
            // action.
            GlobalChatStructuredAiMessageItem(
                title = stringResource(nodeExecutionHeaderRes(domainMessage)),
                subtitle = domainMessage.title,
                body = domainMessage.content,
                typingKey = typingKey,
                isStreaming = isStreaming,
                isFinished = isFinished,
                onTick = onTick,
                onFinished = onFinished,
            )
        }

        is Message2.RoundEnd -> Unit

        is Message2.PlainText -> {
            // typingMessageId returns null for PlainText content, so this cost line never takes
            // part in typing animation or completion tracking.
            ImageGenCostItem(domainMessage.content)
        }
    }
}

// Header of an image generation card: the node label, followed by the progress once a total is known.
@Composable
private fun imageGenerationHeaderText(message: Message2.ImageGeneration): String {
    val label = stringResource(R.string.home_ai_node_image_gen)
    // Example: with currentCount 2 and totalCount 5 the header is the label followed by 2/5; a
    // totalCount of 0 or less leaves only the label, whatever currentCount holds.
    return if (message.totalCount > 0) "$label ${message.currentCount}/${message.totalCount}" else label
}

/**
 * Left-aligned bubble for service text. The isStreaming and isFinished pair picks between animated
 * TypingText and static Text. onTick is handed to TypingText as onFirstContent and onFinished as
 * its finish callback; the list uses them to scroll along with the reply and to add the typing id
 * to its completed set.
 */
@Composable
private fun AiTextBubble(
    text: String,
    typingKey: String,
    isStreaming: Boolean,
    isFinished: Boolean,
    onTick: () -> Unit,
    onFinished: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The loading colour marks only an empty reply that is still being typed. Once text
        // arrives the normal bubble colour is used even while still typing.
        val bubbleColor =
            if (text.isBlank() && isStreaming && !isFinished) {
                AppTheme.colors.loadingBubble
            } else {
                AppTheme.colors.bubble
            }
        // Clip comes before background, so the colour stays inside the rounded shape, and padding
        // comes last, so the text sits inside the coloured area.
        val bubbleModifier = Modifier
            .clip(ChatTextBubbleShape)
            .background(bubbleColor)
            .padding(
                horizontal = ChatTextBubbleHorizontalPadding,
                vertical = ChatTextBubbleVerticalPadding
            )
        // Only in-flight replies go through TypingText. A finished assistant message renders as
        // static Text, so the typing animation and its tick/finish callbacks never fire for it
        // again.
        if (isStreaming && !isFinished) {
            TypingText(
                modifier = bubbleModifier,
                fullText = text,
                messageId = typingKey,
                shouldAnimate = true,
                showCursor = false,
                textStyle = TextStyle(
                    color = AppTheme.colors.textColor,
                    fontSize = ChatTextBubbleFontSize,
                    fontWeight = FontWeight.Normal,
                    lineHeight = ChatTextBubbleLineHeight
                ),
                highlightColor = bubbleColor,
                onFirstContent = onTick,
                onFinished = onFinished
            )
        }else{
            Text(
                text = text,
                modifier = bubbleModifier,
                color = AppTheme.colors.textColor,
                fontSize = ChatTextBubbleFontSize,
                fontWeight = FontWeight.Normal,
                lineHeight = ChatTextBubbleLineHeight
            )
        }
    }
}

// Shows the AI typing loading bubble: a shimmering placeholder with a loading label.
@Composable
private fun AiTypingLoadingBubble(text: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Holds the measured width of the box that the shimmer spans; the band is placed in pixels
        // relative to it. It starts at 0, which the width below clamps to 1 so the first frames
        // still compute finite positions.
        val containerWidthState = remember { mutableIntStateOf(0) }
        val transition = rememberInfiniteTransition(label = "global_chat_ai_loading_shimmer")
        // progress runs linearly from 0 to 1 over 1400 ms and then restarts, moving the band
        // across the bubble once per cycle.
        val progress by transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 1400, easing = LinearEasing)
            ),
            label = "global_chat_ai_loading_progress"
        )
        val textColor = AppTheme.colors.memberRemoved
        val highlightColor = AppTheme.colors.selectImage
        val baseShimmerColor = AppTheme.colors.renderAddImageItem
        val width = containerWidthState.intValue.toFloat().coerceAtLeast(1f)
        // The shimmer sweeps from 40% before the start to 40% past the end of the bubble
        val shimmerStart = (progress * 1.8f - 0.4f) * width
        // The band is 44% of the box width. Example: at width 200 px and progress 0.5, the band
        // starts at (0.9 - 0.4) * 200 = 100 px, is 88 px wide and ends at 188 px.
        val shimmerWidth = width * 0.44f

        // onSizeChanged follows padding, so the stored width excludes the 16 dp side padding and
        // matches the area that the overlay draws in.
        Box(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .onSizeChanged { size -> containerWidthState.intValue = size.width }
                .globalChatLoadingShimmerOverlay(
                    shimmerStart,
                    shimmerWidth,
                    highlightColor,
                    baseShimmerColor
                ),
            contentAlignment = Alignment.CenterStart
        ) {
            LoadingThinkingContent(
                text,
                TextStyle(
                    color = textColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W400,
                    lineHeight = 26.sp
                )
            )
        }
    }
}

/**
 * A 12 dp gradient strip: with top set it runs from the surface colour down to the background
 * colour, otherwise the reverse. GlobalChatMessageList places only the top edge, over the start of
 * the list.
 */
@Composable
private fun GlobalChatMessageListFadeEdge(
    modifier: Modifier = Modifier,
    top: Boolean
) {
    val colors = AppTheme.colors
    val brush = if (top) {
        Brush.verticalGradient(listOf(colors.surface, colors.background))
    } else {
        Brush.verticalGradient(listOf(colors.background, colors.surface))
    }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(12.dp)
            .background(brush)
    )
}

// Ends every running typing animation: the typing ids of the given messages are
// marked as finished in both id sets and the pending typing state is cleared.
internal fun completeTypingMessages(
    messages: List<Identifiable>,
    editingIdState: MutableState<String?>,
    selectedIdState: MutableState<String?>,
    idSetState: MutableState<Set<String>>,
    hiddenIdsState: MutableState<Set<String>>,
    typingIdState: MutableState<String?>,
    pendingIndexState: MutableState<Int?>
) {
    editingIdState.value = null
    selectedIdState.value = null
    // Messages without a typing id, such as user messages, status lines and cards other than AI
    // chat cards, contribute nothing. Because these are sets, calling this a second time with the
    // same messages adds nothing new.
    val completedIds = messages.mapNotNull { typingMessageId(it) }
    idSetState.value = idSetState.value + completedIds
    hiddenIdsState.value = hiddenIdsState.value + completedIds
    typingIdState.value = null
    pendingIndexState.value = null
}

internal fun getBooleanValue(state: State<Boolean>): Boolean = state.value

private fun computeBottomHidden(listState: LazyListState, threshold: Int): Boolean =
    isBottomHiddenMoreThan(listState, threshold)

private fun isBottomHidden(state: State<Boolean>): Boolean = state.value

private fun getFadeAlpha(state: State<Float>): Float = state.value

internal fun getStringValue(state: MutableState<String?>): String? = state.value

internal fun setStringValue(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun updateListBounds(boundsState: MutableState<Rect?>, coordinates: LayoutCoordinates) {
    boundsState.value = coordinates.boundsInWindow()
}

private fun updateListHeight(heightState: MutableIntState, size: IntSize) {
    heightState.intValue = size.height
}

// Message rows keyed by message id, followed by the AI typing bubble while a label is set.
private fun LazyListScope.globalChatMessageItems(
    messages: List<Identifiable>,
    typingLabelRes: Int?,
    messageContent: @Composable LazyItemScope.(index: Int, message: Identifiable) -> Unit
) {
    // Rows are keyed by message id, which lets them keep their remembered state when history is
    // prepended. LazyColumn requires keys to be unique, so duplicate ids in the list would fail at
    // runtime.
    itemsIndexed(messages, key = { _, message -> message.id }) { index, message ->
        messageContent(index, message)
    }
    if (typingLabelRes != null) {
        // A fixed key lets the loading bubble keep its remembered shimmer transition while the
        // messages above it change.
        item(key = "global_chat_ai_typing") {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
            ) {
                AiTypingLoadingBubble(stringResource(typingLabelRes))
            }
        }
    }
}

// One row per message: user text, status lines and agent replies (typed out while they animate,
// with the quick action under the anchor reply). The footer follows the message it belongs to.
private fun LazyListScope.globalChatMessageListContent(
    messages: List<Identifiable>,
    loadingTextRes: Int?,
    typingAnimationStates: Map<String, Boolean>,
    completedTypingMessageIdsState: MutableState<Set<String>>,
    typingProgressTickState: MutableIntState,
    quickActionMessageId: String?,
    isQuickActionAnchorTypingDone: Boolean,
    quickActionTargetId: String?,
    isInputEnabled: Boolean,
    listCoordinatesState: MutableState<LayoutCoordinates?>,
    footerMessageId: String?,
    onMessageClick: (String) -> Unit,
    onQuickActionClick: (String, String) -> Unit,
    onSendQuickActionText: (String) -> Boolean,
    messageFooter: @Composable (String, Modifier) -> Unit,
    activeCardId: String?,
    cardActionsEnabled: Boolean,
    previewImageState: MutableState<FullScreenImagePreviewState?>,
    onSendText: (String) -> Boolean,
    onPickImage: () -> Unit,
    onSaveGuideOptionClick: (String, OCCharacterSaveGuideOption) -> Unit,
    onStoryboardCardClick: (StoryboardCard) -> Unit,
    onTextConfirmed: (String, String) -> Unit,
    onStyleSelected: (String, String) -> Unit,
    onConfirmQuateVik: (String) -> Unit,
    onConfirmReferStory: (String) -> Unit,
    onCharacterClick: (String, CharacterFullInfo) -> Unit,
    onCharacterSave: (String, CharacterFullInfo) -> Unit,
    onCharacterUnlocked: (String, CharacterFullInfo) -> Unit,
    onCardToggle: (String, Boolean) -> Unit,
    onOptionSelected: (String, String) -> Unit,
) {
    // One preview callback is shared by all image bubbles; setting the state opens the full-screen
    // overlay that GlobalChatMessageList draws over the list.
    val onImagePreview: (FullScreenImagePreviewState) -> Unit = { previewImageState.value = it }
    globalChatMessageItems(messages, loadingTextRes) { _, message ->
        val typingId = typingMessageId(message)
        // isTyping is true only for the entry that typingAnimationStates marks true; a message
        // missing from the map counts as not typing and renders statically unless it has also
        // finished.
        val isTyping = typingId != null && typingAnimationStates[typingId] == true
        val isTypingFinished = typingId != null && typingId in completedTypingMessageIdsState.value
        // Each first-content report bumps the shared tick counter, and GlobalChatMessageList
        // watches that counter to scroll along with the growing reply.
        val onTick = { typingProgressTickState.intValue += 1 }
        // Adding the typing id to the completed set turns the bubble static on the next
        // composition, and it can unlock the quick action under an anchor whose typing has just
        // ended.
        val onFinished = {
            if (typingId != null) {
                completedTypingMessageIdsState.value = completedTypingMessageIdsState.value + typingId
            }
        }
        // Each row is wrapped in a column so an optional footer can stack under the message it
        // belongs to.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
        ) {
            // Branches by message type. The quick-action label shows only on the anchor message
            // and only once that message has finished typing. Each card's own enabled flag is
            // combined with cardActionsEnabled, so disabling card actions for the chat locks every
            // card. Types not listed here, FenbeLixFormCard among them, render nothing.
            when (message) {
                is UserText -> UserTextBubble(
                    message = message.text,
                    isSelectable = message.editable && !message.editBlocked,
                    onPressGenerator = { onMessageClick(message.id) },
                )

                is Status -> StatusMessageItem(message)

                // Drawn as the service's text message, so the quick action shows under its anchor text.
                is AiText -> GlobalChatTextMessageItem(
                    message = Message2.Text(message.id, message.id, direction = 2, content = message.content),
                    key = typingId ?: message.id,
                    isStreaming = isTyping,
                    isFinished = isTypingFinished,
                    showActionLabel = message.id == quickActionMessageId && isQuickActionAnchorTypingDone,
                    actionLabel = quickActionTargetId,
                    shouldRevealAction = isInputEnabled,
                    highlightPart = message.id,
                    bubbleRect = listCoordinatesState.value?.boundsInWindow(),
                    onAction = onQuickActionClick,
                    onSelect = onSendQuickActionText,
                    onTick = onTick,
                    onFinished = onFinished,
                )

                is AiChatCardMessage -> AiChatCardMessageItem(
                    message = message,
                    typingKey = typingId ?: message.id,
                    isStreaming = isTyping,
                    isFinished = isTypingFinished,
                    showActionLabel = message.id == quickActionMessageId && isQuickActionAnchorTypingDone,
                    actionLabel = quickActionTargetId,
                    shouldRevealAction = isInputEnabled,
                    bounds = listCoordinatesState.value?.boundsInWindow(),
                    onAction = onQuickActionClick,
                    onSelect = onSendQuickActionText,
                    onTick = onTick,
                    onFinished = onFinished,
                )

                is UserImage -> UserImageBubble(message.id, message.imageIndex, message.imageUrl, onImagePreview)

                is UserBaseImageList -> UserBaseImageBubble(message.id, message.images, onImagePreview = onImagePreview)

                is UserReferImageGrid -> UserReferImageBubble(
                    message.id,
                    referImages = message.referImages,
                    onItemClick = onImagePreview,
                )

                is UserChatInputImageGrid -> UserChatInputImageBubble(
                    message.id,
                    chatInputImages = message.chatInputImages,
                    images = message.conversationImages,
                    onImageClick = onImagePreview,
                )

                // Only the active card takes answers; a picked option goes out as the user's reply.
                is QuestionCard -> QuestionCardItem(
                    message = message,
                    highlighted = message.id == activeCardId,
                    locked = !cardActionsEnabled || message.optionsLocked,
                    onSkip = { SkipOrChangeQuestionAction(onOptionSelected, message, onSendText, 0).invoke() },
                    onChange = { SkipOrChangeQuestionAction(onOptionSelected, message, onSendText, 1).invoke() },
                    onUpload = onPickImage,
                    onOptionSelected = { option, _ -> onSendText(option) },
                )

                is ConfirmCard -> ConfirmCardItem(
                    message = message,
                    highlighted = message.id == activeCardId && message.enabled,
                    onConfirm = { onTextConfirmed(message.id, message.content) },
                )

                is OCCharacterSaveGuideCard -> OCCharacterSaveGuideCardItem(
                    messageId = message.id,
                    content = message.content,
                    options = message.options,
                    enabled = message.enabled && cardActionsEnabled,
                    onGuideOptionClicked = { option -> onSaveGuideOptionClick(message.id, option) },
                )

                is StoryboardCard -> StoryboardCardItem(message, onStoryboardCardClick)

                is QuateVikCard -> QuateVikCardItem(
                    message,
                    message.enabled && cardActionsEnabled,
                    onStyleSelected,
                    onConfirmQuateVik,
                )

                // The card's buttons answer only while the card and the chat take actions.
                is OCCharacterCard -> OCCharacterGenerateCard(
                    message = message,
                    debugTestTags = message.enabled && cardActionsEnabled,
                    showBlockedSource = false,
                    onSave = { onCharacterSave(message.id, message.character) },
                    onVisibilityChanged = { visible -> onCardToggle(message.id, visible) },
                    onEdit = { onCharacterClick(message.id, message.character) },
                    onGartaFenUpdate = { character -> onCharacterUnlocked(message.id, character) },
                )

                is ReferStoryCard -> ReferStoryCardItem(message, message.enabled && cardActionsEnabled, onConfirmReferStory)

                else -> Unit
            }
            // The footer is attached by id after whatever the row drew, so it also appears under a
            // row whose type renders nothing.
            if (message.id == footerMessageId) {
                messageFooter(message.id, Modifier.fillMaxWidth())
            }
        }
    }
}

internal fun getItemIntValue(state: MutableIntState): Int = state.intValue

internal fun setItemIntValue(state: MutableIntState, value: Int) {
    state.intValue = value
}

// Sweeps a highlight band across the drawn content: base colour outside the band, highlight at its
// centre, drawn only where the content itself has pixels.
private fun Modifier.globalChatLoadingShimmerOverlay(
    shimmerStart: Float,
    shimmerWidth: Float,
    highlightColor: Color,
    baseColor: Color,
): Modifier = this
    .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
    .drawWithContent {
        // Content is drawn first and the gradient second, using SrcAtop, so the band shows only
        // where text and icon pixels already exist and recolours them instead of painting a
        // rectangle. The offscreen layer makes SrcAtop blend against this layer alone, not against
        // whatever lies beneath it.
        drawContent()
        drawRect(
            brush = Brush.horizontalGradient(
                colors = listOf(baseColor, highlightColor, baseColor),
                startX = shimmerStart,
                endX = shimmerStart + shimmerWidth,
            ),
            blendMode = BlendMode.SrcAtop,
        )
    }

/**
 * ModulateAlpha applies the alpha to each draw call without allocating an offscreen buffer.
 */
private fun GraphicsLayerScope.applyListFade(alphaState: State<Float>) {
    alpha = getFadeAlpha(alphaState)
    compositingStrategy = CompositingStrategy.ModulateAlpha
}

// Scrolls to the last item; does nothing while the list is empty.
private fun jumpToLatestMessage(
    listState: LazyListState,
    targetIdState: State<String?>,
    coroutineScope: CoroutineScope,
    pendingScrollState: MutableState<String?>,
    editingIdState: MutableState<String?>,
    selectedIdState: MutableState<String?>,
    scrollPendingState: MutableState<Boolean>
) {
    // totalItemsCount comes from the last layout pass, so it also counts the loading bubble item
    // when that is shown; an empty list gives -1 and the early return.
    val lastIndex = listState.layoutInfo.totalItemsCount - 1
    if (lastIndex < 0) return
    val targetId = targetIdState.value
    if (targetId != null) {
        // The current target is saved as pending before scrolling; a null target leaves any
        // earlier pending id in place.
        pendingScrollState.value = targetId
    }
    editingIdState.value = null
    selectedIdState.value = null
    // The scroll runs in the given scope, so the flag is already set before the animation starts,
    // and nothing here clears it once the animation ends.
    scrollPendingState.value = true
    coroutineScope.launch {
        listState.animateScrollToItem(lastIndex)
    }
}

private fun clearPendingTarget(state: MutableState<String?>) {
    state.value = null
}

/**
 * History paging status above the list: nothing when idle without an error. Otherwise it shows a
 * loading line, an error line with a tappable retry line, or both when loading and an error occur
 * together.
 */
@Composable
private fun GlobalChatThemeRoundedLoadingMore(
    isLoadingMore: Boolean,
    loadMoreError: String?,
    onRetryLoadMore: () -> Unit,
) {
    if (!isLoadingMore && loadMoreError == null) return

    AppTheme.colors

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (isLoadingMore) {
            Text(
                text = "Loading earlier…",
            )
        }
        if (loadMoreError != null) {
            Text(
                text = loadMoreError,
            )
            Text(
                text = "Tap to retry",
                modifier = Modifier.clickable(onClick = onRetryLoadMore),
            )
        }
    }
}


/**
 * Card for pipeline steps, with a header line, a title and a body. The header and title are left
 * out when blank. The body follows three cases: a blank body that is neither typing nor finished
 * waits out a timer, a typing or finished body goes through TypingText, and any other body is
 * shown as static text.
 */
@Composable
private fun GlobalChatStructuredAiMessageItem(
    title: String,
    subtitle: String,
    body: String,
    typingKey: String,
    isStreaming: Boolean,
    isFinished: Boolean,
    onTick: () -> Unit,
    onFinished: () -> Unit,
) {
    val colors = AppTheme.colors
    val bubbleColor = colors.bubble
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(GlobalChatStructuredAiBubbleShape)
                .background(bubbleColor)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            if (title.isNotBlank()) {
                Text(
                    text = title,
                    color = colors.textColor,
                    fontSize = ChatTextBubbleFontSize,
                    fontWeight = FontWeight.Normal,
                    lineHeight = ChatTextBubbleLineHeight,
                )
            }

            if (subtitle.isNotBlank()) {
                Text(
                    text = subtitle,
                    color = colors.textColor,
                    fontSize = ChatTextBubbleFontSize,
                    fontWeight = FontWeight.Medium,
                    lineHeight = ChatTextBubbleLineHeight,
                )
            }

            // Keyed by typingKey, which hashes title and body, so new text restarts the wait.
            // Example: a node card arrives with empty content and no animation slot; after 3 s
            // onFinished adds its typing id to the completed set, which can release a quick action
            // that waits on this anchor.
            if (body.isBlank() && !isStreaming && !isFinished) {
                // Nothing to show yet: report completion after a short wait
                LaunchedEffect(typingKey) {
                    delay(3000)
                    Log.i("GlobalChat", "notifyGlobalChat3sTimerFinished")
                    onFinished()
                }
            } else if (isStreaming || isFinished) {
                TypingText(
                    fullText = body,
                    messageId = typingKey,
                    shouldAnimate = isStreaming && !isFinished,
                    showCursor = false,
                    textStyle = TextStyle(
                        color = colors.textSecondary,
                        fontSize = ChatTextBubbleFontSize,
                        fontWeight = FontWeight.Normal,
                        lineHeight = ChatTextBubbleLineHeight,
                    ),
                    highlightColor = bubbleColor,
                    onFirstContent = onTick,
                    onFinished = onFinished,
                )
            } else {
                // Reached only when the body has text but the card is neither typing nor finished,
                // so it appears at once without any typing animation.
                Text(
                    text = body,
                    color = colors.textSecondary,
                    fontSize = ChatTextBubbleFontSize,
                    fontWeight = FontWeight.Normal,
                    lineHeight = ChatTextBubbleLineHeight,
                )
            }
        }
    }
}

/**
 * Direction 2 renders the left AI bubble with an optional quick action under it; any other
 * direction renders a right-aligned user bubble. The quick action appears only when
 * showActionLabel is set and actionLabel is non-blank, and the label text also serves as the
 * button key.
 */
@Composable
private fun GlobalChatTextMessageItem(
    message: Message2.Text,
    key: String,
    isStreaming: Boolean,
    isFinished: Boolean,
    showActionLabel: Boolean,
    actionLabel: String?,
    shouldRevealAction: Boolean,
    highlightPart: String,
    bubbleRect: Rect?,
    onAction: (String, String) -> Unit,
    onSelect: (String) -> Boolean,
    onTick: () -> Unit,
    onFinished: () -> Unit,
) {
    if (message.direction == 2) {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            AiTextBubble(
                message.content,
                key,
                isStreaming,
                isFinished,
                onTick,
                onFinished,
            )

            if (showActionLabel) {
                actionLabel?.takeIf { it.isNotBlank() }?.let { actionPart ->
                    GlobalChatQuickActionButtonWithTracking(
                        highlightPart,
                        actionPart,
                        shouldRevealAction,
                        bubbleRect,
                        Modifier.padding(top = 12.dp),
                        onAction,
                        { onSelect(actionPart) },
                    )
                }
            }
        }
    } else {
        // User text has no typing animation, so it reports a tick itself on each key and content
        // change. This lets the tick-driven scroll follow it the way it follows a typed reply.
        LaunchedEffect(key, message.content) {
            onTick()
        }
        UserTextBubble(message.content)
    }
}

private fun bubbleSelectionRect(
    list: List<Rect>,
    rect: Rect?,
): Rect? {
    val filteredRect = list.firstOrNull { detectedRect ->
        val overlapTop = maxOf(detectedRect.top, rect!!.top)
        val overlapBottom = minOf(detectedRect.bottom, rect.bottom)
        val overlapHeight = overlapBottom - overlapTop
        if (overlapHeight <= 0f) {
            return@firstOrNull false
        }

        val rectHeight = rect.bottom - rect.top
        val detectedHeight = detectedRect.bottom - detectedRect.top
        overlapHeight / minOf(rectHeight, detectedHeight) >= 0.3f
    }
    return filteredRect
}

/**
 * A 16 dp icon, a 6 dp gap and the label; the caller's shimmer overlay paints over both of them.
 */
@Composable
private fun LoadingThinkingContent(text: String, style: TextStyle) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Image(
            painter = painterResource(HomeDrawableIds.home_icon_global_chat_ai_loading_thinking),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Spacer(Modifier.width(6.dp))
        Text(text = text, style = style)
    }
}

/**
 * A centred pill capped at 260 dp, using the status colours. The 1 dp spacer is emitted after the
 * box into the caller's column, below the pill.
 */
@Composable
internal fun StatusMessageItem(message: Status) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = message.text,
            modifier = Modifier.widthIn(max = 260.dp).clip(RoundedCornerShape(12.dp))
                .background(AppTheme.colors.statusBackground)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            color = AppTheme.colors.statusTextColor,
            fontSize = 13.sp,
        )
    }
    Spacer(modifier = Modifier.height(1.dp))
}


/**
 * Right-aligned bubble for the user's own text. When isSelectable is set it adds a test tag, a tap
 * handler that TapGestureHandler builds around onPressGenerator, and an underline under each line.
 * The last text layout is kept in state so the underline can be drawn from it.
 */
@Composable
internal fun UserTextBubble(
    message: String,
    isSelectable: Boolean = false,
    onPressGenerator: (PressGesture) -> Unit = {},
) {
    // The layout result is reset whenever the text changes, so the underline never uses line
    // positions from earlier text.
    val textLayoutResultState = remember(message) { mutableStateOf<TextLayoutResult?>(null) }
    // The underline is the bubble text colour at 13% alpha.
    val underlineColor = AppTheme.colors.bubbleTextColor.copy(alpha = 0.13f)
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        Column(
            modifier = Modifier
                .widthIn(max = ChatTextBubbleMaxWidth)
                .then(
                    if (isSelectable) {
                        Modifier.debugTestTag("story_user_message_edit_button")
                    } else {
                        Modifier
                    }
                )
                .clip(ChatTextBubbleShape)
                .background(AppTheme.colors.bubbleBackground)
                .then(
                    if (isSelectable) {
                        Modifier.pointerInput(Unit, remember(onPressGenerator) { TapGestureHandler(onPressGenerator) })
                    } else {
                        Modifier
                    }
                )
                .padding(
                    horizontal = ChatTextBubbleHorizontalPadding,
                    vertical = ChatTextBubbleVerticalPadding,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = message,
                modifier = Modifier.drawBehind {
                    drawBubbleUnderline(isSelectable, underlineColor, textLayoutResultState)
                },
                color = AppTheme.colors.bubbleTextColor,
                fontSize = ChatTextBubbleFontSize,
                fontWeight = FontWeight.Normal,
                lineHeight = ChatTextBubbleLineHeight,
                onTextLayout = { result -> textLayoutResultState.value = result },
            )
        }
    }
}

// Draws a thin line under every laid-out text line while the bubble is editable.
private fun DrawScope.drawBubbleUnderline(
    isSelectable: Boolean,
    color: Color,
    textLayoutResultState: MutableState<TextLayoutResult?>,
) {
    if (!isSelectable) return
    val layoutResult = textLayoutResultState.value ?: return
    // Each line is 1 dp thick and lifted by half its width so it lies wholly inside the line box;
    // for a 3 px stroke and a line bottom at 52 px, y is 50.5 px. Left and right come from the
    // layout, so the line spans the text only, not the whole bubble.
    val strokeWidth = 1.dp.toPx()
    for (lineIndex in 0 until layoutResult.lineCount) {
        val start = layoutResult.getLineLeft(lineIndex)
        val end = layoutResult.getLineRight(lineIndex)
        val y = layoutResult.getLineBottom(lineIndex) - strokeWidth / 2f
        drawLine(
            color = color,
            start = Offset(start, y),
            end = Offset(end, y),
            strokeWidth = strokeWidth,
        )
    }
}

fun handleSizeChanged(state: MutableIntState, size: IntSize) {
    state.intValue = size.height
}

fun updateCoordinates(state: MutableState<LayoutCoordinates?>, coordinates: LayoutCoordinates) {
    state.value = coordinates
}

/**
 * True when more than thresholdPx of content lies below the viewport. If the last item is not
 * visible at all, that alone is enough; otherwise the overhang of the last item is measured.
 * Example: offset 900, size 200 and viewport end 1050 give 50 px hidden, which with a threshold of
 * 50 is not more, so the result is false.
 */
private fun isBottomHiddenMoreThan(state: LazyListState, thresholdPx: Int): Boolean {
    val layoutInfo = state.layoutInfo
    val totalItemsCount = layoutInfo.totalItemsCount
    if (totalItemsCount <= 0) return false
    val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull() ?: return false
    if (lastVisible.index < totalItemsCount - 1) return true
    return lastVisible.offset + lastVisible.size - layoutInfo.viewportEndOffset > thresholdPx
}

/**
 * True once the item at index has reached the top: either a later item is first visible, or the
 * item itself is first visible with offset 0 or less. An empty layout, or an index further down
 * than the first visible item, gives false.
 */
private fun isItemAtOrAboveTop(state: LazyListState, index: Int): Boolean {
    val visibleItemsInfo = state.layoutInfo.visibleItemsInfo
    val firstVisible = visibleItemsInfo.firstOrNull() ?: return false
    if (firstVisible.index > index) return true
    val target = visibleItemsInfo.firstOrNull { it.index == index } ?: return false
    return firstVisible.index == index && target.offset <= 0
}

/**
 * Responses that arrive over the long connection; user messages, status lines and anything else
 * do not count.
 */
private fun isLongConnectionResponseMessage(message: Identifiable): Boolean = when (message) {
    is AiText,
    is QuateVikCard,
    is OCCharacterCard,
    is QuestionCard,
    is OCCharacterSaveGuideCard,
    is ReferStoryCard,
    is FenbeLixFormCard,
    is StoryboardCard,
    is ConfirmCard,
    is AiChatCardMessage -> true
    is Status,
    is UserText,
    is UserBaseImageList,
    is UserChatInputImageGrid,
    is UserImage,
    is UserReferImageGrid -> false
    else -> false
}

/**
 * An anchor with no typing id, such as a card other than AI text, counts as done at once;
 * otherwise its typing id must be in the completed set. If ids repeat, the last message with the
 * id is the one checked.
 */
private fun isQuickActionAnchorTypingComplete(
    messages: List<Identifiable>,
    anchorId: String?,
    completedTypingIds: Set<String>
): Boolean {
    if (anchorId.isNullOrBlank()) return false
    val anchor = messages.lastOrNull { it.id == anchorId } ?: return false
    val typingId = typingMessageId(anchor) ?: return true
    return completedTypingIds.contains(typingId)
}

/**
 * AiText always counts. An AI chat card counts only when it wraps Message2.Text; image-generation
 * and node cards do not.
 */
private fun isServiceTextMessage(message: Identifiable): Boolean {
    if (message is AiText) return true
    if (message is AiChatCardMessage) {
        // Direction 2 marks text the service sent.
        val textContent = message.message as? Message2.Text ?: return false
        if (textContent.direction == 2) return true
    }
    return false
}

// Agent messages that carry a typing animation.
private fun isAgentTypingMessage(message: Identifiable): Boolean =
    (message is AiText || message is AiChatCardMessage) && typingMessageId(message) != null

// True when a service text follows the newest user message (or any exists before the first one).
private fun hasServiceTextMessageAfterLatestUserOrigin(messages: List<Identifiable>): Boolean {
    // Example: [UserText, AiText, UserText] gives index 2 and an empty range, so the result stays
    // false until a service text is appended after the second user message.
    val userIndex = messages.indexOfLast { isUserOriginMessage(it) }
    return (userIndex + 1 until messages.size).any { isServiceTextMessage(messages[it]) }
}

// The first long-connection response after the triggering user message becomes the anchor.
private fun firstResponseScrollAnchorAfter(
    messages: List<Identifiable>,
    trigger: ResponseScrollStopTrigger,
): ResponseScrollAnchor? {
    // Example: with the trigger at index 3 in a list continuing Status at 4 and AiText at 5, the
    // status line is skipped and the AiText at index 5 becomes the anchor under the trigger's
    // request key.
    for (index in trigger.index + 1 until messages.size) {
        if (isLongConnectionResponseMessage(messages[index])) {
            return ResponseScrollAnchor(trigger.requestKey, messages[index].id, index)
        }
    }
    return null
}

/**
 * Interactive cards that count as a turn when resolving the active card; plain AI text and AI chat
 * cards do not count.
 */
private fun isTrackableCard(message: Identifiable): Boolean {
    return message is QuateVikCard || message is OCCharacterCard || message is QuestionCard ||
        message is OCCharacterSaveGuideCard || message is ReferStoryCard || message is FenbeLixFormCard ||
        message is StoryboardCard || message is ConfirmCard
}

/**
 * Messages the user produced. The newest of them marks the start of the current turn for reply
 * detection, scroll triggers and the active-card check.
 */
private fun isUserOriginMessage(message: Identifiable): Boolean {
    return message is UserText || message is UserBaseImageList || message is UserChatInputImageGrid ||
        message is UserImage || message is UserReferImageGrid
}

/**
 * Returns the newest service text at or after startIndex. The index is clamped into 0..size, so a
 * negative value scans the whole list and one at or past the end scans nothing.
 */
private fun latestInlineAiTypingMessageIdAfter(messages: List<Identifiable>, startIndex: Int): String? {
    return messages
        .drop(startIndex.coerceIn(0, messages.size))
        .lastOrNull { isServiceTextMessage(it) }
        ?.id
}

/**
 * Only the newest user message can trigger: if it lacks a stop source action, the result is null
 * even when an earlier user message had one.
 */
private fun latestResponseScrollStopTrigger(messages: List<Identifiable>): ResponseScrollStopTrigger? {
    val index = messages.indexOfLast { isUserOriginMessage(it) }
    if (index < 0) return null
    val key = responseScrollStopTriggerKey(messages[index]) ?: return null
    return ResponseScrollStopTrigger(key, index)
}

/**
 * AiText matches by its id only. A text chat card of direction 2 matches its own id, its client id
 * or its server id, so an anchor given as any of these still finds the card.
 */
private fun matchesQuickActionAnchor(message: Identifiable, anchorId: String): Boolean {
    if (message is AiText) return message.id == anchorId
    if (message is AiChatCardMessage) {
        val textContent = message.message as? Message2.Text ?: return false
        if (textContent.direction == 2 &&
            (message.id == anchorId || textContent.clientId == anchorId || textContent.serverId == anchorId)
        ) {
            return true
        }
    }
    return false
}

private fun nodeExecutionHeaderRes(node: Message2.NodeExecution): Int = when (node.action) {
    MessageAction.MSG_ACTION_ELEMENTS_ANALYZER -> R.string.home_ai_node_elements_analyzer
    MessageAction.MSG_ACTION_STORY_WRITER -> R.string.home_ai_node_story_writer
    MessageAction.MSG_ACTION_CHARACTER_CREATOR -> R.string.home_ai_node_character_creator
    MessageAction.MSG_ACTION_SCENE_COMPOSER -> R.string.home_ai_node_scene_composer
    else -> R.string.home_ai_node_execution
}

/**
 * Checks run in order and the first match wins. An empty list or a disabled flag ignores; a user
 * scroll that is not programmatic stops following; being at the bottom keeps following even when
 * interrupted; an interruption away from the bottom stops. A follower away from the bottom scrolls
 * back only when no scroll is in progress. Example: wasFollowing true, not at bottom, not
 * interrupted and idle gives SCROLL_TO_BOTTOM.
 */
internal fun resolveBottomAutoScrollDecision(
    snapshot: BottomAutoScrollSnapshot,
    enabled: Boolean,
    isUserScrolling: Boolean,
    isProgrammaticScroll: Boolean = false,
    isInterrupted: Boolean,
    wasFollowing: Boolean
): AutoScrollMode {
    if (snapshot.totalItemsCount <= 0 || !enabled) return AutoScrollMode.IGNORE
    if (isUserScrolling && !isProgrammaticScroll) return AutoScrollMode.STOP_FOLLOWING
    if (snapshot.isAtBottom) return AutoScrollMode.KEEP_FOLLOWING
    if (isInterrupted) return AutoScrollMode.STOP_FOLLOWING
    if (wasFollowing && !snapshot.isScrollInProgress) return AutoScrollMode.SCROLL_TO_BOTTOM
    return AutoScrollMode.IGNORE
}

/**
 * Returns the card that may still take answers: the active id, or the nearest trackable card
 * before it, provided no user message or other trackable card follows it. Example: [QuestionCard
 * q, AiText a] with a as the active id falls back to q and returns it; once a UserText is appended
 * the result is null.
 */
private fun resolveEffectiveActiveCardId(messages: List<Identifiable>, activeCardId: String?): String? {
    if (activeCardId.isNullOrBlank()) return null
    var cardIndex = messages.indexOfLast { it.id == activeCardId }
    if (cardIndex < 0) return null
    // Fall back to the closest trackable card before the active message.
    if (!isTrackableCard(messages[cardIndex])) {
        cardIndex--
        while (cardIndex >= 0 && !isTrackableCard(messages[cardIndex])) {
            cardIndex--
        }
    }
    if (cardIndex < 0) return null
    val hasLaterTurn = (cardIndex + 1 until messages.size).any { index ->
        val message = messages[index]
        isUserOriginMessage(message) || isTrackableCard(message)
    }
    if (hasLaterTurn) return null
    return messages[cardIndex].id
}

/**
 * The creation hint wins over the thinking label, and null hides the loading bubble.
 * GlobalChatMessageList passes showLoadingIndicator into both arguments, so the creation hint too
 * appears only while the loading bubble is shown.
 */
fun resolveGlobalChatLoadingTextRes(isLoading: Boolean, isFenbeLixGenerating: Boolean): Int? {
    if (isFenbeLixGenerating) return R.string.home_global_chat_interactive_story_generating_hint
    if (isLoading) return R.string.home_global_chat_ai_loading_thinking
    return null
}

fun resolveInitialResponseScrollSuppressionKey(
    isLoading: Boolean,
    anchor: ResponseScrollAnchor?,
    messages: List<Identifiable>
): String? {
    // The anchor message is looked up by id in the given list; if it is no longer there, nothing
    // is suppressed.
    if (isLoading || anchor == null) return null
    val anchorMessage = messages.firstOrNull { it.id == anchor.messageId }
    // Suppression starts only when the anchor is a ConfirmCard that has already been handled
    // (a handled card is disabled).
    return if (anchorMessage is ConfirmCard && !anchorMessage.enabled) anchor.triggerKey else null
}

/**
 * Returns an id only for a fresh anchor while the list sits at the bottom and the user is not
 * scrolling; passing the last scrolled id back in gives null, so the same id does not scroll
 * twice.
 */
fun resolveQuickActionAutoScrollMessageId(
    messageId: String?,
    enabled: Boolean,
    lastAutoScrolledId: String?,
    isAtBottom: Boolean,
    isUserScrolling: Boolean
): String? {
    if (enabled && isAtBottom && !isUserScrolling && messageId != null && messageId != lastAutoScrolledId) {
        return messageId
    }
    return null
}

/**
 * No anchor exists while loading. GlobalChatMessageList passes isStreaming and isGenerationSettled
 * into these two slots, so there an anchor exists only while the reply is neither streaming nor
 * settled.
 */
fun resolveResponseScrollAnchor(
    messages: List<Identifiable>,
    isLoading: Boolean,
    isHistoryLoading: Boolean
): ResponseScrollAnchor? {
    if (isLoading || isHistoryLoading) return null
    val trigger = latestResponseScrollStopTrigger(messages) ?: return null
    return firstResponseScrollAnchorAfter(messages, trigger)
}

/**
 * The key is the request id of a user message whose source action is in the stop set, or the
 * message's own id when the request id is blank. Other user types, UserImage among them, and any
 * source action outside the set give null.
 */
private fun responseScrollStopTriggerKey(message: Identifiable): String? {
    val sourceAction = when (message) {
        is UserText -> message.sourceAction
        is UserReferImageGrid -> message.sourceAction
        is UserBaseImageList -> message.sourceAction
        is UserChatInputImageGrid -> message.sourceAction
        else -> null
    }
    if (sourceAction == null || !ResponseScrollStopSourceActions.contains(sourceAction)) return null
    val requestId = when (message) {
        is UserText -> message.requestId
        is UserReferImageGrid -> message.requestId
        is UserBaseImageList -> message.requestId
        is UserChatInputImageGrid -> message.requestId
        else -> ""
    }
    return requestId.ifBlank { null } ?: message.id
}

/**
 * Returns the text of the message that the anchor id points to, or null. AiText matches only its
 * own id; a text chat card matches its client id or server id, never the card's own id.
 */
private fun roundActionsResponseInfo(message: Identifiable, anchorId: String?): String? {
    if (anchorId.isNullOrBlank()) return null
    if (message is AiText) {
        return if (message.id == anchorId) message.content else null
    }
    if (message is AiChatCardMessage) {
        val textContent = message.message as? Message2.Text ?: return null
        // A blank clientId never matches, because the anchorId is already non-blank here.
        if (textContent.clientId.ifBlank { null } == anchorId || textContent.serverId == anchorId) {
            return textContent.content
        }
    }
    return null
}

private suspend fun scrollToBottom(state: LazyListState, index: Int) {
    // The list clamps the Int.MAX_VALUE offset to the furthest it can scroll past the item's
    // start, which leaves the end of the content at the bottom.
    state.scrollToItem(index, Int.MAX_VALUE)
}

fun shouldCompleteTypingForConversationState(
    isFinished: Boolean,
    isFailed: Boolean,
    conversationStatus: Int?,
    isResponding: Boolean
): Boolean {
    return isFinished || isFailed || (conversationStatus == 0 && !isResponding)
}

fun shouldDispatchStoryboardTypingTextUpdate(isStoryboardTyping: Boolean, isTypingFinished: Boolean): Boolean {
    return isStoryboardTyping && !isTypingFinished
}

fun shouldShowFenbeLixBackgroundGenerateHint(isFenbeLix: Boolean, isGenerating: Boolean): Boolean {
    return isFenbeLix && isGenerating
}

private fun shouldSkipTypingAnimation(message: Identifiable): Boolean = when (message) {
    is AiText -> message.skipTypingAnimation
    is AiChatCardMessage -> message.skipTypingAnimation
    else -> false
}

/**
 * The typing id is the server id, or the message id when that is blank, joined by a colon to the
 * hash of the shown text. Any content change therefore yields a new id that the started and
 * completed sets treat as a new animation. Example: id m1 with content Hi gives m1:2337. Other
 * message types have no typing id and never animate.
 */
fun typingMessageId(message: Identifiable): String? {
    if (message is AiText) {
        return withTypingContentKey(message.id, message.content)
    }
    if (message is AiChatCardMessage) {
        val fallbackId = message.id
        val content = message.message
        if (content is Message2.Text) {
            // A blank server id falls back to the message's own id.
            return withTypingContentKey(content.serverId.ifBlank { fallbackId }, content.content)
        }
        if (content is Message2.ImageGeneration) {
            return withTypingContentKey(
                content.serverId.ifBlank { fallbackId },
                "${content.title}\n${content.content}"
            )
        }
        if (content is Message2.NodeExecution) {
            return withTypingContentKey(
                content.serverId.ifBlank { fallbackId },
                "${content.title}\n${content.content}"
            )
        }
    }
    return null
}

// Typing ids of agent messages that already have a long-connection response after them.
private fun typingMessageIdsWithFollowingResponse(messages: List<Identifiable>): Set<String> {
    // Walks from newest to oldest: once any response has been seen, every older agent typing
    // message is collected. A message is checked before it raises the flag, so it never counts
    // itself. Example: [AiText a, Status, AiText b] returns only a's id.
    val ids = LinkedHashSet<String>()
    var hasFollowingResponse = false
    for (message in messages.asReversed()) {
        if (hasFollowingResponse && isAgentTypingMessage(message)) {
            val typingId = typingMessageId(message)
            if (typingId != null) {
                ids.add(typingId)
            }
        }
        if (isLongConnectionResponseMessage(message)) {
            hasFollowingResponse = true
        }
    }
    return ids
}

/**
 * Returns the id of the newest message matching the anchor, but only while the conversation has
 * not moved on: any later user message or later response hides the quick action. The target id is
 * only required to be non-blank.
 */
private fun visibleQuickActionMessageId(list: List<Identifiable>, anchorId: String?, messageId: String?): String? {
    if (anchorId.isNullOrBlank() || messageId.isNullOrBlank()) return null
    val anchorIndex = list.indexOfLast { matchesQuickActionAnchor(it, anchorId) }
    if (anchorIndex < 0) return null
    val hasLaterTurn = (anchorIndex + 1 until list.size).any { index ->
        val message = list[index]
        isUserOriginMessage(message) || isLongConnectionResponseMessage(message)
    }
    if (hasLaterTurn) return null
    return list[anchorIndex].id
}

private fun withTypingContentKey(id: String, content: String): String {
    return "$id:${content.hashCode()}"
}

/**
 * Global chat message list: keeps auto-scroll, typing animation and quick-action
 * anchors in step with the messages and renders them in a lazy column.
 */
@Composable
fun GlobalChatMessageList(
    messages: List<Identifiable>,
    activeCardId: String?,
    generateStatus: TaskStatus,
    isStreaming: Boolean,
    isLoading: Boolean,
    compact: Boolean,
    useCreationLoadingText: Boolean,
    modifier: Modifier = Modifier,
    keepAnchoredToBottom: Boolean = false,
    scrollTargetMessageId: String? = null,
    pendingRequestCount: Int? = null,
    cardActionsEnabled: Boolean,
    placeholderText: String = "",
    quickActionAnchorId: String? = null,
    quickActionTargetId: String? = null,
    typingDurationMillis: Int = 3000,
    onMessageClick: (String) -> Unit = {},
    onOptionSelected: (String, String) -> Unit = { _, _ -> },
    onOptionIndexSelected: (String, String, Int) -> Unit = { _, _, _ -> },
    onQuickActionClick: (String, String) -> Unit = { _, _ -> },
    onRetry: (String) -> Unit = {},
    onSendText: (String) -> Boolean,
    onSendQuickActionText: (String) -> Boolean,
    onTextConfirmed: (String, String) -> Unit = { _, _ -> },
    isInputEnabled: Boolean,
    onPickImage: () -> Unit,
    onPickReferenceImage: () -> Unit = onPickImage,
    onStyleSelected: (String, String) -> Unit,
    onQuateVikClick: (String, QuateVikItem, Int) -> Unit = { _, _, _ -> },
    onConfirmQuateVik: (String) -> Unit,
    onRegenerateQuateVik: (String) -> Unit = {},
    quateVikExpanded: Boolean = false,
    referStoryExpanded: Boolean = false,
    onReferStoryClick: (String) -> Unit = {},
    onReferStorySkip: (String) -> Unit = {},
    onConfirmReferStory: (String) -> Unit,
    onReferStoryRetry: (String) -> Unit = {},
    onStoryboardCardClick: (StoryboardCard) -> Unit = {},
    onStoryboardCardRetry: (StoryboardCard) -> Unit = {},
    onCardTextChanged: (String, String) -> Unit = { _, _ -> },
    onCardToggle: (String, Boolean) -> Unit = { _, _ -> },
    onCharacterClick: (String, CharacterFullInfo) -> Unit = { _, _ -> },
    onCharacterSave: (String, CharacterFullInfo) -> Unit = { _, _ -> },
    onCharacterUnlocked: (String, CharacterFullInfo) -> Unit = { _, _ -> },
    onSaveGuideOptionClick: (String, OCCharacterSaveGuideOption) -> Unit = { _, _ -> },
    onSaveGuideDismiss: (String) -> Unit = {},
    onSaveGuideNameConfirmed: (String, String) -> Unit = { _, _ -> },
    onSaveGuideClose: (String) -> Unit = onSaveGuideDismiss,
    roleLibraryEnabled: Boolean = false,
    onRoleLibraryOpen: (String) -> Unit = {},
    onRoleClick: (String, Int, RoleItem) -> Unit = { _, _, _ -> },
    onRolesConfirmed: (String, Int, List<RoleItem>) -> Unit = { _, _, _ -> },
    onRoleRemove: (String, Int, RoleItem) -> Unit = { _, _, _ -> },
    onCreateRoleClick: (String) -> Unit = {},
    onRoleCardRetry: (String) -> Unit = {},
    onRoleNameConfirmed: (String, String) -> Unit = { _, _ -> },
    onRoleCardClose: (String) -> Unit = onRoleCardRetry,
    onPreviewClick: (String) -> Unit = {},
    onShareClick: (String) -> Unit = {},
    onSaveGuideCardAction: (String, OCCharacterSaveGuideCard) -> Unit = { _, _ -> },
    footerMessageId: String? = null,
    messageFooter: @Composable (String, Modifier) -> Unit = { _, _ -> },
    listState: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues = PaddingValues(vertical = 12.dp),
    scrollButtonBottomPadding: Dp = 12.dp,
    isLoadingMore: Boolean = false,
    hasMoreHistory: Boolean = false,
    onLoadMoreHistory: () -> Unit = {},
    userScrollEnabled: Boolean = true,
) {
    // Height of the list viewport, 0 until the first measure; every scroll effect that checks it
    // stays idle until then.
    var viewportHeightPx by remember { mutableIntStateOf(0) }
    val handledScrollTargetIdState = remember { mutableStateOf<String?>(null) }
    var handledScrollTargetId by handledScrollTargetIdState
    // Typing ids whose animation is over. Rows receive the state object itself so their onFinished
    // callbacks can add to it, and quick-action readiness reads it.
    val completedTypingMessageIdsState = remember { mutableStateOf(emptySet<String>()) }
    var completedTypingMessageIds by completedTypingMessageIdsState
    val handledCardMessageIdsState = remember { mutableStateOf(emptySet<String>()) }
    // Typing ids left out of animation planning altogether; it grows when jumping to a scroll
    // target and after a settled turn with no pending requests.
    var suppressedTypingMessageIds by remember { mutableStateOf(emptySet<String>()) }
    var isInitialLoad by remember { mutableStateOf(true) }
    // Set when the user drags back up while more content lies below, and cleared once the list can
    // no longer scroll forward. While set, it blocks the follow-new-content effect and the
    // quick-action scroll.
    val isAutoScrollSuspendedState = remember { mutableStateOf(false) }
    var isAutoScrollSuspended by isAutoScrollSuspendedState
    // Typing ids that must not start a fresh animation; filled once from the first list that
    // arrives while nothing is loading, so history does not replay.
    var startedTypingMessageIds by remember { mutableStateOf(emptySet<String>()) }
    val typingProgressTickState = remember { mutableIntStateOf(0) }
    val typingProgressTick by typingProgressTickState
    // True while a scroll started here is running, so the drag and backward-move checks can tell
    // those scrolls apart from the user's.
    val isProgrammaticScrollState = remember { mutableStateOf(false) }
    var isProgrammaticScroll by isProgrammaticScrollState
    // Marks that the user pulled away during a response; it blocks the quick-action scroll until
    // the list reaches its end again.
    var hasUserDraggedDuringResponse by remember { mutableStateOf(false) }
    var quickActionScrollTargetId by remember { mutableStateOf<String?>(null) }
    val listCoordinatesState = remember { mutableStateOf<LayoutCoordinates?>(null) }
    var listCoordinates by listCoordinatesState
    // Message count at the moment the current wait for a reply began; only service text appended
    // after that point counts as an inline reply.
    var inlineTypingStartIndex by remember { mutableStateOf<Int?>(null) }
    val previewImageState = remember { mutableStateOf<FullScreenImagePreviewState?>(null) }
    var previewImage by previewImageState
    val coroutineScope = rememberCoroutineScope()
    // More than 50 dp of hidden content shows the scroll button, and backward moves of up to 2 dp
    // within one item are not treated as the user scrolling back.
    val scrollToBottomThresholdPx = with(LocalDensity.current) { 50.dp.roundToPx() }
    val dragStopThresholdPx = with(LocalDensity.current) { 2.dp.roundToPx() }
    val lastSeenMessageIdState = remember { mutableStateOf<String?>(null) }
    var lastSeenMessageId by lastSeenMessageIdState

    // The turn is settled once the task waits for the user, finishes or fails; the loading bubble
    // is hidden from then on.
    val isGenerationSettled = generateStatus in setOf(
        TaskStatus.STATUS_WAITING_FOR_USER,
        TaskStatus.STATUS_FINISH,
        TaskStatus.STATUS_ERROR,
    )
    val hasServiceReply = remember(messages) {
        hasServiceTextMessageAfterLatestUserOrigin(messages)
    }
    val effectiveActiveCardId = remember(messages, activeCardId) {
        resolveEffectiveActiveCardId(messages, activeCardId)
    }
    // A pending count of zero only waits until the service has answered the latest user message.
    val isAwaitingReply = if (pendingRequestCount == 0) {
        isLoading && !hasServiceReply
    } else {
        // Otherwise it also waits while a started task is not streaming and the newest message is
        // service text. Example: pendingRequestCount null, isLoading false, status START and an
        // AiText at the end give true.
        isLoading || (
            generateStatus == TaskStatus.STATUS_START && !isStreaming &&
                messages.lastOrNull()?.let { isServiceTextMessage(it) } == true
            )
    }
    // A service text that has arrived since the wait began stands in for the loading bubble.
    // Before the effect below records a start index, the fallback messages.size scans nothing, so
    // the result is null.
    val inlineTypingMessageId = if (isAwaitingReply && !isStreaming) {
        latestInlineAiTypingMessageIdAfter(messages, inlineTypingStartIndex ?: messages.size)
    } else {
        null
    }
    // The loading bubble shows only while waiting, not streaming, not settled, and with no inline
    // reply present.
    val showLoadingIndicator = isAwaitingReply && !isStreaming && !isGenerationSettled && inlineTypingMessageId == null
    val loadingTextRes = resolveGlobalChatLoadingTextRes(showLoadingIndicator, showLoadingIndicator && useCreationLoadingText)

    // Request key of the response currently followed. It is set from the stop trigger and cleared
    // by a new user message, a scroll target, settling, the quick-action scroll and the scroll
    // button.
    var activeResponseScrollKey by remember { mutableStateOf<String?>(null) }
    // Anchor item pinned for that response once it is known. Drags clear it; the scroll effects
    // then fall back to the freshly computed anchor.
    val activeResponseScrollAnchorState = remember { mutableStateOf<ResponseScrollAnchor?>(null) }
    var activeResponseScrollAnchor by activeResponseScrollAnchorState
    // Request key the user opted out of following, by dragging or by the scroll button; the scroll
    // effects do nothing while it equals the current key.
    var stoppedResponseScrollKey by remember { mutableStateOf<String?>(null) }
    // Allows one load-more request per arrival at the top; it resets when the list leaves the top.
    var loadMoreRequested by remember { mutableStateOf(false) }
    // rememberUpdatedState lets the long-lived collectors and effects below read current values
    // without being restarted.
    val currentHasMoreHistory by rememberUpdatedState(hasMoreHistory)
    val currentIsLoadingMore by rememberUpdatedState(isLoadingMore)
    val currentOnLoadMoreHistory by rememberUpdatedState(onLoadMoreHistory)
    val responseScrollStopTrigger = remember(messages) { latestResponseScrollStopTrigger(messages) }
    val responseScrollStopRequestKey = responseScrollStopTrigger?.requestKey
    // Keyed on isStreaming and isGenerationSettled because they fill resolveResponseScrollAnchor's
    // two loading checks.
    val responseScrollAnchor = remember(messages, isStreaming, isGenerationSettled) {
        resolveResponseScrollAnchor(messages, isStreaming, isGenerationSettled)
    }
    val currentResponseScrollAnchor by rememberUpdatedState(responseScrollAnchor)
    val currentResponseScrollStopRequestKey by rememberUpdatedState(responseScrollStopRequestKey)
    val currentMessages by rememberUpdatedState(messages)
    val quickActionMessageId = remember(messages, quickActionAnchorId, quickActionTargetId) {
        visibleQuickActionMessageId(messages, quickActionAnchorId, quickActionTargetId)
    }
    // Recomputed whenever the completed set grows, so the quick action appears as soon as its
    // anchor finishes typing.
    val isQuickActionAnchorTypingDone = remember(messages, quickActionMessageId, completedTypingMessageIds) {
        isQuickActionAnchorTypingComplete(messages, quickActionMessageId, completedTypingMessageIds)
    }
    val typingIdsWithFollowingResponse = remember(messages) {
        typingMessageIdsWithFollowingResponse(messages)
    }
    // True while the user is dragging the list; programmatic scrolls emit no drag interactions.
    val isDragged by listState.interactionSource.collectIsDraggedAsState()
    val currentIsDraggedState = rememberUpdatedState(isDragged)
    val currentIsDragged by currentIsDraggedState
    val currentKeepAnchored by rememberUpdatedState(keepAnchoredToBottom)
    // The bottom is held when the caller asks for it or when a quick action is ready under its
    // finished anchor; && binds tighter than ||.
    val currentShouldHoldBottom by rememberUpdatedState(
        keepAnchoredToBottom || quickActionMessageId != null && isQuickActionAnchorTypingDone,
    )

    // A new trigger key starts following that response afresh, dropping the old pinned anchor and
    // the stop mark; a null key stops following.
    LaunchedEffect(responseScrollStopRequestKey) {
        activeResponseScrollKey = responseScrollStopRequestKey
        activeResponseScrollAnchor = null
        stoppedResponseScrollKey = null
    }

    // The anchor is pinned only while a response key is active, and a null anchor also clears the
    // pin.
    LaunchedEffect(responseScrollAnchor) {
        if (activeResponseScrollKey != null) {
            activeResponseScrollAnchor = responseScrollAnchor
        }
    }

    // Records the message count when waiting starts and keeps it for the whole wait; it is cleared
    // once the reply streams or the turn settles. The count is read from the composition that
    // restarted the effect.
    LaunchedEffect(isAwaitingReply, isStreaming, isGenerationSettled) {
        inlineTypingStartIndex = if (isAwaitingReply && !isStreaming && !isGenerationSettled) {
            inlineTypingStartIndex ?: messages.size
        } else {
            null
        }
    }

    // A user drag during a response stops following that response.
    LaunchedEffect(isDragged, responseScrollStopRequestKey) {
        // The current key must be the one being followed, so a drag between responses changes
        // nothing.
        if (isDragged && !isProgrammaticScroll && responseScrollStopRequestKey != null &&
            activeResponseScrollKey == responseScrollStopRequestKey
        ) {
            hasUserDraggedDuringResponse = true
            stoppedResponseScrollKey = responseScrollStopRequestKey
            activeResponseScrollAnchor = null
        }
    }

    LaunchedEffect(scrollTargetMessageId) {
        // Jumping to a given message treats everything loaded as history: its typing ids are
        // suppressed and completed so none animates, and response following ends. A repeated
        // target id is ignored until settling clears the handled id.
        if (scrollTargetMessageId == null || scrollTargetMessageId == handledScrollTargetId) return@LaunchedEffect
        handledScrollTargetId = scrollTargetMessageId
        val historyTypingIds = messages.mapNotNullTo(mutableSetOf()) { typingMessageId(it) }
        suppressedTypingMessageIds = suppressedTypingMessageIds + historyTypingIds
        completedTypingMessageIds = completedTypingMessageIds + historyTypingIds
        inlineTypingStartIndex = null
        activeResponseScrollKey = null
        activeResponseScrollAnchor = null
    }

    LaunchedEffect(isStreaming, isGenerationSettled, pendingRequestCount, isLoading) {
        // Runs once the turn has settled and nothing streams or loads. With pendingRequestCount 0,
        // every completed typing id is also suppressed, so it drops out of animation planning.
        if (!isGenerationSettled || isStreaming || isLoading || messages.isEmpty()) return@LaunchedEffect
        handledScrollTargetId = null
        inlineTypingStartIndex = null
        if (pendingRequestCount == 0) {
            suppressedTypingMessageIds = suppressedTypingMessageIds + completedTypingMessageIds
        }
        activeResponseScrollKey = null
        activeResponseScrollAnchor = null
    }

    // Requests older history once the list reaches its top.
    LaunchedEffect(listState) {
        // The flow emits only when the at-top value changes, so while the list stays at the top no
        // second request is made, even after a page arrives; leaving the top and coming back
        // requests again.
        snapshotFlow { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0 }
            .collect { isAtTop ->
                if (!isAtTop) {
                    loadMoreRequested = false
                } else if (currentHasMoreHistory && !currentIsLoadingMore && !loadMoreRequested) {
                    loadMoreRequested = true
                    currentOnLoadMoreHistory()
                }
            }
    }

    // Detects the user scrolling back up. Example with a 5 px threshold: index 10 moving from
    // offset 40 to offset 30 is a 10 px backward move, and index 10 moving to 9 is backward
    // whatever the offset. At the end of the list, suspension and the drag mark are cleared, so
    // reaching the bottom resumes following.
    LaunchedEffect(listState, dragStopThresholdPx) {
        var previousIndex = listState.firstVisibleItemIndex
        var previousOffset = listState.firstVisibleItemScrollOffset
        snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
            .collect { (index, offset) ->
                val movedBackward = index < previousIndex ||
                    index == previousIndex && previousOffset - offset > dragStopThresholdPx
                previousIndex = index
                previousOffset = offset
                if (!listState.canScrollForward) {
                    isAutoScrollSuspended = false
                    hasUserDraggedDuringResponse = false
                } else if (movedBackward && currentIsDragged && !currentKeepAnchored && !isProgrammaticScroll) {
                    isAutoScrollSuspended = true
                    hasUserDraggedDuringResponse = true
                    activeResponseScrollAnchor = null
                }
            }
    }

    // Same test as isBottomHiddenMoreThan: some later item is not visible, or the last item
    // overhangs the viewport end by more than the 50 dp threshold.
    val showScrollToBottomButton by remember(listState, scrollToBottomThresholdPx) {
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
            lastVisibleItem != null && (
                lastVisibleItem.index < layoutInfo.totalItemsCount - 1 ||
                    lastVisibleItem.offset + lastVisibleItem.size - layoutInfo.viewportEndOffset >
                    scrollToBottomThresholdPx
                )
        }
    }
    // The alpha eases between 0 and 1 over 160 ms as visibility flips.
    val scrollToBottomAlpha by animateFloatAsState(
        targetValue = if (showScrollToBottomButton) 1f else 0f,
        animationSpec = tween(160),
        label = "GlobalChatScrollToBottomButtonAlpha",
    )

    val lastMessageId = messages.lastOrNull()?.id
    LaunchedEffect(lastMessageId) {
        lastSeenMessageId = lastMessageId
    }

    // Follows new content: the active response anchor, or the bottom while it is held.
    LaunchedEffect(lastMessageId, showLoadingIndicator, viewportHeightPx, keepAnchoredToBottom) {
        // Restarts on a new last message, a change of the loading bubble, a viewport size change
        // or a change of the hold flag. The anchor wins while a response is followed and the
        // bottom is not held; otherwise the list goes to the last message while the bottom is held
        // or the loading bubble shows.
        if (viewportHeightPx == 0 || messages.isEmpty() || isAutoScrollSuspended) return@LaunchedEffect
        val stopKey = currentResponseScrollStopRequestKey
        if (stopKey != null && stopKey == stoppedResponseScrollKey) return@LaunchedEffect
        val anchor: ResponseScrollAnchor? = activeResponseScrollAnchor ?: currentResponseScrollAnchor
        // try/finally resets the flag even when a newer key cancels the effect in mid-animation.
        isProgrammaticScroll = true
        try {
            if (activeResponseScrollKey != null && anchor != null && !currentShouldHoldBottom) {
                listState.animateScrollToItem(anchor.index)
            } else if (keepAnchoredToBottom || showLoadingIndicator || currentShouldHoldBottom) {
                listState.animateScrollToItem(currentMessages.lastIndex.coerceAtLeast(0))
            }
        } finally {
            isProgrammaticScroll = false
        }
    }

    // Blank user texts produce no row at all.
    val displayMessages = remember(messages) {
        messages.filterNot { it is UserText && it.text.isBlank() }
    }

    LaunchedEffect(quickActionMessageId, isQuickActionAnchorTypingDone, viewportHeightPx) {
        // Scrolls once to a quick action's anchor after it has finished typing, unless the user
        // has scrolled away. quickActionScrollTargetId is set before the index lookup, so an id
        // without a row is not tried again, and the scroll ends response following so later
        // effects do not pull the list elsewhere.
        if (quickActionMessageId == null || !isQuickActionAnchorTypingDone || viewportHeightPx == 0) return@LaunchedEffect
        if (quickActionMessageId == quickActionScrollTargetId) return@LaunchedEffect
        if (isAutoScrollSuspended || hasUserDraggedDuringResponse) return@LaunchedEffect
        quickActionScrollTargetId = quickActionMessageId
        val index = displayMessages.indexOfFirst { it.id == quickActionMessageId }
        if (index >= 0) {
            activeResponseScrollKey = null
            activeResponseScrollAnchor = null
            listState.animateScrollToItem(index)
        }
    }

    val lastUserOriginMessageId = remember(messages) {
        messages.lastOrNull { isUserOriginMessage(it) }?.id
    }
    var scrolledUserMessageId by remember { mutableStateOf<String?>(null) }

    // Brings a newly sent user message into view.
    LaunchedEffect(lastUserOriginMessageId, viewportHeightPx) {
        if (lastUserOriginMessageId == null || viewportHeightPx == 0) return@LaunchedEffect
        if (lastUserOriginMessageId == scrolledUserMessageId) return@LaunchedEffect
        scrolledUserMessageId = lastUserOriginMessageId
        activeResponseScrollKey = null
        activeResponseScrollAnchor = null
        stoppedResponseScrollKey = null
        // While the loading bubble shows, the last message is the target instead of the user
        // message itself. A new user message also clears the stop mark, so the next response is
        // followed again.
        val index = if (showLoadingIndicator) {
            messages.lastIndex
        } else {
            messages.indexOfFirst { it.id == lastUserOriginMessageId }
        }
        if (index < 0) return@LaunchedEffect
        isProgrammaticScroll = true
        try {
            listState.animateScrollToItem(index)
        } finally {
            isProgrammaticScroll = false
        }
    }

    LaunchedEffect(typingProgressTick) {
        // On each typing tick while following, this snaps without animation to the anchor, or to
        // the last message when no anchor is pinned or computed. It does nothing on the initial 0,
        // during another programmatic scroll, for a stopped response, or when neither the bottom
        // is held, a response is followed nor the loading bubble shows.
        if (typingProgressTick == 0 || isProgrammaticScroll) return@LaunchedEffect
        val stopKey = currentResponseScrollStopRequestKey
        if (stopKey != null && stopKey == stoppedResponseScrollKey) return@LaunchedEffect
        if (!currentShouldHoldBottom && activeResponseScrollKey == null && !showLoadingIndicator) return@LaunchedEffect
        val anchor: ResponseScrollAnchor? = activeResponseScrollAnchor ?: currentResponseScrollAnchor
        isProgrammaticScroll = true
        try {
            if (activeResponseScrollKey != null && anchor != null) {
                listState.scrollToItem(anchor.index)
            } else {
                listState.scrollToItem(currentMessages.lastIndex.coerceAtLeast(0))
            }
        } finally {
            isProgrammaticScroll = false
        }
    }

    // Messages already present on the first load do not animate.
    LaunchedEffect(messages, generateStatus, isLoading) {
        if (!isInitialLoad || messages.isEmpty()) return@LaunchedEffect
        // If the first non-empty list arrives while a task is loading or running, its ids are not
        // marked as started, so the newest reply may still animate; either way the check runs only
        // once.
        if (!isLoading && generateStatus != TaskStatus.STATUS_START) {
            startedTypingMessageIds = startedTypingMessageIds + messages.mapNotNull { typingMessageId(it) }
        }
        isInitialLoad = false
    }

    // Typing message id to whether it should animate now; only the newest pending one does.
    val typingAnimationStates = remember(startedTypingMessageIds, messages, suppressedTypingMessageIds) {
        // Example: pending agent messages a, b and c, where a has already started and c has
        // skipTypingAnimation set. c maps to false, b is the newest animatable message and maps to
        // true, and a maps to false. Later puts overwrite earlier ones, so the last rule applied
        // to an id decides its value.
        val result = LinkedHashMap<String, Boolean>()
        val pendingTypingMessages = messages.filter { message ->
            val id = typingMessageId(message)
            id != null && id !in suppressedTypingMessageIds && isAgentTypingMessage(message)
        }
        pendingTypingMessages.filter { shouldSkipTypingAnimation(it) }.forEach { message ->
            typingMessageId(message)?.let { result[it] = false }
        }
        val animatableMessages = pendingTypingMessages.filter { message ->
            typingMessageId(message) !in startedTypingMessageIds && !shouldSkipTypingAnimation(message)
        }
        animatableMessages.lastOrNull()?.let { typingMessageId(it) }?.let { result[it] = true }
        animatableMessages.dropLast(1).forEach { message ->
            typingMessageId(message)?.let { result[it] = false }
        }
        pendingTypingMessages.filter { typingMessageId(it) in startedTypingMessageIds }.forEach { message ->
            typingMessageId(message)?.let { result[it] = false }
        }
        result
    }

    LaunchedEffect(messages, startedTypingMessageIds) {
        // Every typing id mapped to false, plus every agent reply already followed by a later
        // response, is marked completed, so those bubbles render static and count as done for
        // quick actions.
        val skippedTypingIds = typingAnimationStates.filterValues { animate -> !animate }.keys
        completedTypingMessageIds = completedTypingMessageIds + skippedTypingIds + typingIdsWithFollowingResponse
    }

    Box(
        modifier = modifier.fillMaxSize(),
    ) {
        // onGloballyPositioned stores the list's coordinates, whose window bounds become each
        // row's anchor rect for quick-action tracking; onSizeChanged feeds viewportHeightPx, which
        // gates the scroll effects.
        LazyColumn(
            modifier = Modifier
                .debugTestTag("story_message_list_collection_view")
                .fillMaxSize()
                .onGloballyPositioned { listCoordinates = it }
                .onSizeChanged { viewportHeightPx = it.height },
            state = listState,
            contentPadding = contentPadding,
            verticalArrangement = Arrangement.spacedBy(12.dp),
            userScrollEnabled = userScrollEnabled,
        ) {
            // Rows receive displayMessages and the effective active card, not the raw
            // activeCardId.
            globalChatMessageListContent(
                messages = displayMessages,
                loadingTextRes = loadingTextRes,
                typingAnimationStates = typingAnimationStates,
                completedTypingMessageIdsState = completedTypingMessageIdsState,
                typingProgressTickState = typingProgressTickState,
                quickActionMessageId = quickActionMessageId,
                isQuickActionAnchorTypingDone = isQuickActionAnchorTypingDone,
                quickActionTargetId = quickActionTargetId,
                isInputEnabled = isInputEnabled,
                listCoordinatesState = listCoordinatesState,
                footerMessageId = footerMessageId,
                onMessageClick = onMessageClick,
                onQuickActionClick = onQuickActionClick,
                onSendQuickActionText = onSendQuickActionText,
                messageFooter = messageFooter,
                activeCardId = effectiveActiveCardId,
                cardActionsEnabled = cardActionsEnabled,
                previewImageState = previewImageState,
                onSendText = onSendText,
                onPickImage = onPickImage,
                onSaveGuideOptionClick = onSaveGuideOptionClick,
                onStoryboardCardClick = onStoryboardCardClick,
                onTextConfirmed = onTextConfirmed,
                onStyleSelected = onStyleSelected,
                onConfirmQuateVik = onConfirmQuateVik,
                onConfirmReferStory = onConfirmReferStory,
                onCharacterClick = onCharacterClick,
                onCharacterSave = onCharacterSave,
                onCharacterUnlocked = onCharacterUnlocked,
                onCardToggle = onCardToggle,
                onOptionSelected = onOptionSelected,
            )
        }

        GlobalChatMessageListFadeEdge(Modifier.align(Alignment.TopCenter), true)

        // Kept while fading out after the list is back at the bottom.
        if (showScrollToBottomButton || scrollToBottomAlpha > 0f) {
            GlobalChatScrollToBottomButton(
                Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = scrollButtonBottomPadding)
                    .graphicsLayer { alpha = scrollToBottomAlpha },
                showScrollToBottomButton,
            ) {
                // Pressing the button opts out of following the current response, then scrolls to
                // the last laid-out item, which includes the loading bubble when it is shown.
                coroutineScope.launch {
                    stoppedResponseScrollKey = currentResponseScrollStopRequestKey
                    activeResponseScrollKey = null
                    activeResponseScrollAnchor = null
                    isProgrammaticScroll = true
                    try {
                        val lastIndex = listState.layoutInfo.totalItemsCount - 1
                        if (lastIndex >= 0) {
                            listState.animateScrollToItem(lastIndex)
                        }
                    } finally {
                        isProgrammaticScroll = false
                    }
                }
            }
        }

        // The overlay sits over the list while a preview is set, and its dismiss callback clears
        // the state.
        previewImage?.let { preview ->
            FullScreenImagePreviewOverlay(preview, { previewImage = null })
        }
    }
}

/**
 * Upper bound on the frames spent trying to pin the anchor row at the top.
 */
private const val RESPONSE_SCROLL_FRAME_RETRY_COUNT = 180

private fun readCountState(state: MutableIntState): Int {
    return state.intValue
}

private fun writeCountState(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun readNameState(state: MutableState<String>): String {
    return state.value
}

private fun writeNameState(state: MutableState<String>, value: String) {
    state.value = value
}

private fun readSetState(state: MutableState<Set<String>>): Set<String> {
    return state.value
}

private fun writeSetState(state: MutableState<Set<String>>, value: Set<String>) {
    state.value = value
}

private fun readSelectedState(state: MutableState<Set<String>>): Set<String> {
    return state.value
}

private fun writeSelectedState(state: MutableState<Set<String>>, value: Set<String>) {
    state.value = value
}

private fun readExpandedState(state: MutableState<Set<String>>): Set<String> {
    return state.value
}

private fun writeExpandedState(state: MutableState<Set<String>>, value: Set<String>) {
    state.value = value
}

private fun readEnabledState(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeEnabledState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readVisibleState(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeVisibleState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readChosenState(state: MutableState<Set<String>>): Set<String> {
    return state.value
}

private fun writeChosenState(state: MutableState<Set<String>>, value: Set<String>) {
    state.value = value
}

private fun readIndexState(state: MutableIntState): Int {
    return state.intValue
}

private fun writeIndexState(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun readLoadingState(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readFlagState(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeFlagState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readKeyState(state: MutableState<String>): String {
    return state.value
}

private fun writeKeyState(state: MutableState<String>, value: String) {
    state.value = value
}

private fun readRectState(state: MutableState<Rect?>): Rect? {
    return state.value
}

private fun writeRectState(state: MutableState<Rect?>, value: Rect?) {
    state.value = value
}

private fun readSizeState(state: MutableState<Int?>): Int? {
    return state.value
}

private fun writeSizeState(state: MutableState<Int?>, value: Int?) {
    state.value = value
}

private fun readAnchorState(state: MutableState<FullScreenImagePreviewState?>): FullScreenImagePreviewState? {
    return state.value
}

private fun writeAnchorState(state: MutableState<FullScreenImagePreviewState?>, value: FullScreenImagePreviewState?) {
    state.value = value
}

private fun readTitleState(state: MutableState<String?>): String? {
    return state.value
}

private fun writeTitleState(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun readOwnerState(state: MutableState<String>): String {
    return state.value
}

private fun writeTriggerKey(state: MutableState<String>, value: String) {
    state.value = value
}

private fun readMessageIdState(state: MutableState<String>): String {
    return state.value
}

private fun writeMessageId(state: MutableState<String>, value: String) {
    state.value = value
}

private fun readPendingKey(state: MutableState<String>): String {
    return state.value
}

private fun writePendingKey(state: MutableState<String>, value: String) {
    state.value = value
}

private fun readFlagTwoState(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeFlagTwo(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Locking is allowed only when the expected key and message id both equal the anchor's, the list
 * is near the bottom, and the anchor message is still in the list; a null anchor can never be
 * locked.
 */
fun canLockResponseScrollAnchor(
    pendingAnchor: ResponseScrollAnchor?,
    pendingKey: String,
    pendingMessageId: String,
    isNearBottom: Boolean,
    messages: List<Identifiable>
): Boolean {
    val anchor = pendingAnchor ?: return false
    return pendingKey == anchor.triggerKey &&
        pendingMessageId == anchor.messageId &&
        isNearBottom &&
        messages.any { it.id == anchor.messageId }
}

/**
 * Each frame, looks up the anchor row by its lazy key, which is the message id, among the visible
 * items. Once it is first visible at offset 0 this returns true; otherwise it snaps the row to the
 * top and waits a frame. Eight frames in a row without the row visible, or 180 frames in total,
 * give false.
 */
private suspend fun lockResponseAnchorScrollIfNeeded(
    listState: LazyListState,
    anchor: ResponseScrollAnchor?
): Boolean {
    val resolvedAnchor = anchor ?: return false

    var consecutiveMisses = 0
    repeat(RESPONSE_SCROLL_FRAME_RETRY_COUNT) {
        val visibleItems = listState.layoutInfo.visibleItemsInfo
        val responseItem = visibleItems.firstOrNull { it.key == resolvedAnchor.messageId }

        if (responseItem != null) {
            consecutiveMisses = 0
            if (responseItem.offset == 0 && responseItem.index == listState.firstVisibleItemIndex) {
                return true
            }
            listState.scrollToItem(
                index = responseItem.index,
                scrollOffset = 0
            )
        } else {
            consecutiveMisses++
            if (consecutiveMisses >= 8) {
                return false
            }
        }

        // withFrameNanos suspends until the next frame, so the snap is laid out before the next
        // check.
        withFrameNanos { }
    }

    return false
}

/**
 * Checks lockability, runs the frame loop, then checks again, and only after that writes the
 * anchor's trigger key and message id into the two anchor states and turns auto-scroll off. A
 * false result leaves all three states unchanged.
 */
private suspend fun lockCurrentResponseAnchorIfNeeded(
    pendingResponseAnchorState: State<ResponseScrollAnchor?>,
    pendingResponseMessageIdState: State<String>,
    isNearBottomState: State<Boolean>,
    messagesState: State<List<Identifiable>>,
    listState: LazyListState,
    pendingResponseKeyState: MutableState<String>,
    anchorResponseKeyState: MutableState<String>,
    anchorResponseMessageIdState: MutableState<String>,
    autoScrollEnabledState: MutableState<Boolean>
): Boolean {
    val anchor = pendingResponseAnchorState.value ?: return false
    if (!canLockResponseScrollAnchor(
            pendingAnchor = anchor,
            pendingKey = pendingResponseMessageIdState.value,
            pendingMessageId = readPendingKey(pendingResponseKeyState),
            isNearBottom = isNearBottomState.value,
            messages = messagesState.value
        )
    ) {
        return false
    }

    val locked = lockResponseAnchorScrollIfNeeded(
        listState = listState,
        anchor = anchor
    )

    if (!locked) {
        return false
    }

    // The anchor may have changed while scrolling; only commit if it is still current and lockable.
    val currentAnchor = pendingResponseAnchorState.value
    if (currentAnchor != anchor || !canLockResponseScrollAnchor(
            pendingAnchor = currentAnchor,
            pendingKey = pendingResponseMessageIdState.value,
            pendingMessageId = readPendingKey(pendingResponseKeyState),
            isNearBottom = isNearBottomState.value,
            messages = messagesState.value
        )
    ) {
        return false
    }

    writeTriggerKey(anchorResponseKeyState, anchor.triggerKey)
    writeMessageId(anchorResponseMessageIdState, anchor.messageId)
    writeFlag(autoScrollEnabledState, false)

    return true
}


/**
 * While streaming it only scrolls. Otherwise a response already anchored to a message still in the
 * list is skipped; else it first tries to pin the anchor. If that fails, it scrolls, refreshes the
 * expected message id from the possibly updated anchor, and tries to lock once more.
 */
private suspend fun scrollWithResponseAnchorLock(
    currentResponseId: State<String?>,
    isStreaming: State<Boolean>,
    messages: State<List<Identifiable>>,
    lastScrolledId: MutableState<String>,
    pendingId: MutableState<String>,
    anchorMessageId: MutableState<String>,
    anchorState: State<ResponseScrollAnchor?>,
    listState: LazyListState,
    isAtBottom: MutableState<Boolean>,
    scrollAction: suspend () -> Unit,
) {
    val responseId = currentResponseId.value
    if (lastScrolledId.value == responseId) return

    if (isStreaming.value) {
        scrollAction()
        return
    }

    // Skip when this response is already anchored to a message that is still in the list.
    val hasLockedThisResponse =
        pendingId.value == responseId &&
            anchorMessageId.value.isNotEmpty() &&
            messages.value.any { message -> message.id == anchorMessageId.value }
    if (hasLockedThisResponse) return

    // Try to lock the anchor before scrolling; when the lock succeeds, the list is left where it
    // is and no scroll runs.
    // The anchor of this response is expected under its own trigger key and message id; a
    // successful lock records them in pendingId and anchorMessageId.
    val expectedKeyState = mutableStateOf(responseId.orEmpty())
    val expectedMessageIdState = mutableStateOf(anchorState.value?.messageId.orEmpty())
    val followState = mutableStateOf(true)
    // expectedKeyState goes into the message-id slot and expectedMessageIdState into the key slot;
    // because the callee reads them in that crossed order, responseId is compared with the
    // anchor's trigger key and the message id with its message id.
    if (lockCurrentResponseAnchorIfNeeded(
            pendingResponseAnchorState = anchorState,
            pendingResponseMessageIdState = expectedKeyState,
            isNearBottomState = isAtBottom,
            messagesState = messages,
            listState = listState,
            pendingResponseKeyState = expectedMessageIdState,
            anchorResponseKeyState = pendingId,
            anchorResponseMessageIdState = anchorMessageId,
            autoScrollEnabledState = followState,
        )
    ) {
        return
    }

    scrollAction()

    expectedMessageIdState.value = anchorState.value?.messageId.orEmpty()
    lockCurrentResponseAnchorIfNeeded(
        pendingResponseAnchorState = anchorState,
        pendingResponseMessageIdState = expectedKeyState,
        isNearBottomState = isAtBottom,
        messagesState = messages,
        listState = listState,
        pendingResponseKeyState = expectedMessageIdState,
        anchorResponseKeyState = pendingId,
        anchorResponseMessageIdState = anchorMessageId,
        autoScrollEnabledState = followState,
    )
}

/**
 * Bordered pill with a sparkle icon. When it is not enabled, it draws the same but gets no click
 * modifier, so taps do nothing.
 */
@Composable
private fun GlobalChatQuickActionButton(
    text: String,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Row(
        modifier = modifier
            .debugTestTag("story_waiting_reaction_generate_button")
            .clip(GlobalChatQuickActionButtonShape)
            .border(0.5.dp, AppTheme.colors.border, GlobalChatQuickActionButtonShape)
            .then(
                if (enabled) {
                    Modifier.debounceClick(onClick = { onClick() })
                } else {
                    Modifier
                },
            )
            .padding(start = 10.dp, top = 8.dp, end = 14.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier.size(width = 16.dp, height = 20.dp),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(HomeDrawableIds.home_icon_global_chat_quick_action_sparkle),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
            )
        }
        Text(
            text = text,
            color = AppTheme.colors.textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/**
 * Shows the quick-action button and reports it once per message id and label, on the first layout
 * in which its window bounds overlap anchorBounds. Null bounds report nothing, and isShowing only
 * controls whether the button takes clicks. In the list the bounds are the list's own, so the
 * report fires once the button lies within the list.
 */
@Composable
internal fun GlobalChatQuickActionButtonWithTracking(
    messageId: String,
    buttonKey: String,
    isShowing: Boolean,
    anchorBounds: Rect?,
    modifier: Modifier = Modifier,
    onTriggered: (String, String) -> Unit,
    onClick: () -> Unit
) {
    // Keyed on both ids, so a new label on the same message can report again.
    val consumedState = remember(messageId, buttonKey) { mutableStateOf(false) }
    GlobalChatQuickActionButton(
        buttonKey,
        isShowing,
        // Reports the button once, the first time it lies within the anchor bounds.
        modifier.onGloballyPositioned { coordinates ->
            val bounds = anchorBounds ?: return@onGloballyPositioned
            if (consumedState.value) return@onGloballyPositioned
            if (coordinates.boundsInWindow().overlaps(bounds)) {
                consumedState.value = true
                onTriggered(messageId, buttonKey)
            }
        },
        onClick
    )
}

/**
 * A 44 dp touch area around a 36 dp shadowed circle with the arrow icon. GlobalChatMessageList
 * passes its visibility flag as debounceEnabled, so the button stays drawn during its fade-out
 * while that flag is false.
 */
@Composable
private fun GlobalChatScrollToBottomButton(
    modifier: Modifier = Modifier,
    debounceEnabled: Boolean = true,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier
            .debugTestTag("story_message_scroll_to_bottom_button")
            .size(44.dp)
            .debounceClick(enabled = debounceEnabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .size(36.dp)
                .commonShadow(
                    CircleShape,
                    AppTheme.colors.shadowColor,
                    0.dp,
                    32.dp
                )
                .background(
                    color = AppTheme.colors.backgroundColor,
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(HomeDrawableIds.home_icon_global_chat_scroll_bottom),
                contentDescription = null,
                modifier = Modifier.size(36.dp),
                tint = AppTheme.colors.iconColor
            )
        }
    }
}

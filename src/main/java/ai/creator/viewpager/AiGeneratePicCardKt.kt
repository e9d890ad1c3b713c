package ai.creator.viewpager

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.compose.asPainter
import com.callelor.moment.common.upload.UploadUrls
import com.callelor.moment.home.R
import config.UiConfigStore
import creator.CreatorPageType
import drawable.Dimens
import app.zendario.keys.TaskStatus
import halo.HaloRiveAnimFilled
import imagerequest.ImageRequests
import imaging.ImageLoadResult
import app.compose2.debounceClick
import app.compose2.debugTestTag
import mers.EnhancedPhotoCard
import storycard.CardStage
import storycard.StoryCard
import app.util2.StringResources
import app.shadow.TextShadowStyle
import kert.AppTheme
import kotlin.math.abs

/**
 * Renders one pager item of size width x height: a story card with its generation status, a photo,
 * or a placeholder, plus a dimming scrim driven by haloProgress. Nothing is drawn inside when
 * picCardData is null.
 */
@Composable
public fun AiGeneratePicCard(
    modifier: Modifier = Modifier,
    extraModifier: Modifier = Modifier,
    height: Dp,
    width: Dp,
    picCardData: PicCardData? = null,
    curPageType: CreatorPageType,
    cornerRadium: Dp,
    textFontSize: TextUnit,
    imageFraction: Float,
    haloProgress: Float = 0f,
    generateStatus: TaskStatus,
    showStatusText: Boolean = true,
    onBlurStoryClicked: () -> Unit,
    containerSize: IntSize? = null,
    imageLoader: (suspend (String) -> ImageLoadResult?)? = null,
    showBlur: Boolean = false,
) {
    Box(
        modifier = modifier
            .width(width)
            .height(height),
        contentAlignment = Alignment.Center
    ) {
        // extraModifier is applied after the clip, so whatever it draws stays inside the rounded
        // corners.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(cornerRadium))
                .then(extraModifier)
        ) {
            // A null picCardData matches neither branch, leaving only the sized, clipped box and
            // any scrim.
            when (picCardData?.type) {
                PicCardType.CARD -> {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(AppTheme.colors.surfaceBackground)
                    ) {
                        val card = picCardData.card
                        val showGenerating = picCardData.isGenerating
                        // Order matters: a non-empty imagePath wins over mapData. With neither,
                        // only the halo and the status text are shown.
                        if (card?.imagePath?.isNotEmpty() == true) {
                            val downloadUrl =
                                UploadUrls.toDownloadUrl(
                                    card.imagePath
                                )
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                            ) {
                                // imageFraction is passed as ImageCard's cornerRadium, a 0..1
                                // value that drives the lock button layout, not a corner size.
                                ImageCard(
                                    modifier = Modifier,
                                    image = downloadUrl,
                                    cornerRadium = imageFraction,
                                    generateStatus = generateStatus,
                                    cardData = card,
                                    onClick = onBlurStoryClicked,
                                    imageLoader = imageLoader,
                                    showBlur = showBlur,
                                )
                                // The halo needs both the item-level isGenerating and the card's
                                // own imageGenerating. The mapData branch below checks only
                                // isGenerating.
                                if (showGenerating && card.imageGenerating) {
                                    HaloRiveAnimFilled(
                                        width = width, height = height
                                    )

                                    if (showStatusText) {
                                        Text(
                                            modifier = Modifier
                                                .align(Alignment.Center),
                                            text = StringResources.getString(
                                                (card.stage.labelRes)
                                            ),
                                            color = AppTheme.colors.primaryText,
                                            fontSize = textFontSize,
                                            fontWeight = FontWeight.W500,
                                            textAlign = TextAlign.Center
                                        )
                                    }
                                }
                            }
                        } else if (card?.mapData != null && !card.mapData?.getUrl()
                                .isNullOrEmpty()
                        ) {
                            val imageUrl = card.mapData?.getUrl()
                            // The stage tested here comes from picCardData, while the label text
                            // reads card.stage; they are separate fields. The map image is shown
                            // only for MODIFY and GENERATE. Other stages show status text and no
                            // image.
                            when (picCardData.stage) {
                                CardStage.MODIFY, CardStage.GENERATE -> {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxSize()
                                    ) {
                                        ImageCard(
                                            modifier = Modifier,
                                            image = if (imageUrl != null){
                                                UploadUrls.toDownloadUrl(
                                                    imageUrl
                                                )
                                            } else null,
                                            cornerRadium = imageFraction,
                                            generateStatus = generateStatus,
                                            cardData = picCardData.card,
                                            onClick = onBlurStoryClicked,
                                            imageLoader = imageLoader,
                                            showBlur = showBlur,
                                        )
                                        if (showGenerating) {
                                            HaloRiveAnimFilled(
                                                width = width, height = height
                                            )

                                            if (showStatusText) {
                                                Box(
                                                    modifier = Modifier
                                                        .fillMaxSize()
                                                ) {
                                                    Text(
                                                        modifier = Modifier
                                                            .align(Alignment.Center),
                                                        text = StringResources.getString(
                                                            (card.stage.labelRes)
                                                        ),
                                                        color = AppTheme.colors.primaryText,
                                                        fontSize = textFontSize,
                                                        fontWeight = FontWeight.W500,
                                                        textAlign = TextAlign.Center
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                                else -> {
                                    if (showGenerating) {
                                        HaloRiveAnimFilled(
                                            width = width, height = height
                                        )
                                    }

                                    if (showStatusText) {
                                        // A null stage falls back to the WAITING label.
                                        val text = card.stage?.let {
                                            StringResources.getString(
                                                it.labelRes
                                            )
                                        } ?: StringResources.getString(CardStage.WAITING.labelRes)
                                        // Primary color while generating, secondary when idle.
                                        Text(
                                            modifier = Modifier
                                                .align(Alignment.Center),
                                            text = text,
                                            color = if (showGenerating) AppTheme.colors.primaryText else AppTheme.colors.secondaryText,
                                            fontSize = textFontSize,
                                            fontWeight = FontWeight.W500,
                                            textAlign = TextAlign.Center
                                        )
                                    }
                                }
                            }
                        } else {
                            if (showGenerating) {
                                HaloRiveAnimFilled(
                                    width = width, height = height
                                )
                            }

                            if (showStatusText) {
                                // The card itself may be null here. Both a null card and a null
                                // stage show the WAITING label.
                                val text = card?.stage?.let {
                                    StringResources.getString(
                                        it.labelRes
                                    )
                                } ?: StringResources.getString(CardStage.WAITING.labelRes)
                                Text(
                                    modifier = Modifier
                                        .align(Alignment.Center),
                                    text = text,
                                    color = if (showGenerating) AppTheme.colors.primaryText else AppTheme.colors.secondaryText,
                                    fontSize = textFontSize,
                                    fontWeight = FontWeight.W500,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    }
                }

                PicCardType.PHOTO -> {
                    if (picCardData.isPlaceholder) {
                        PlaceholderPhotoCard(
                            modifier = Modifier
                                .fillMaxSize(),
                            cornerRadium = cornerRadium,
                            textFontSize = textFontSize,
                            curPageType = curPageType,
                            generateStatus = generateStatus,
                        )
                    } else {
                        EnhancedPhotoCard(
                            modifier = Modifier
                                .fillMaxSize(),
                            photo = picCardData.photo,
                            cornerRadius = cornerRadium,
                            containerSize = containerSize
                        )
                    }
                }
            }
        }

        // Scrim over the whole card, drawn after the content so it sits on top. Its alpha is half
        // the clamped magnitude, so the sign is ignored and the maximum is 0.5: -0.4 gives 0.2 and
        // 3 gives 0.5. Exactly 0 adds no layer.
        if (haloProgress != 0f) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(cornerRadium))
                    .background(
                        color = AppTheme.colors.primaryText.copy(
                            alpha = abs(haloProgress).coerceIn(0f, 1f) * 0.5f
                        )
                    )
            )
        }
    }
}

/**
 * Draws the card image, through Coil or through the supplied loader, and overlays the unlock
 * button when the card is locked. cornerRadium is a 0..1 fraction that sizes and styles that
 * button.
 */
@Composable
private fun ImageCard(
    modifier: Modifier = Modifier,
    image: String?,
    cornerRadium: Float,
    generateStatus: TaskStatus,
    cardData: StoryCard? = null,
    onClick: () -> Unit,
    imageLoader: (suspend (String) -> ImageLoadResult?)?,
    showBlur: Boolean,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // Without a loader, the Coil request is built even for a null or blank image. The blank
        // check below applies only to the loader path.
        if (imageLoader == null) {
            val request = remember(image) {
                ImageRequests.getCommonImageRequest(image)
            }
            AsyncImage(
                modifier = modifier
                    .fillMaxSize(),
                model = request,
                contentScale = ContentScale.Crop,
                contentDescription = null
            )
        } else if (image.isNullOrBlank()) {
            // 模型路径为空时不显示图片
        } else {
            val scope = androidx.compose.runtime.rememberCoroutineScope()
            // A new state with no result is created whenever the loader lambda, the image path or
            // the scope changes. A caller passing a fresh lambda on every recomposition restarts
            // loading each time.
            val state = remember(imageLoader, image, scope) {
                ImageLoadState(scope) { imageLoader(image) }
            }
            // Reruns load on the same state when showBlur flips. Focus coordinates are always
            // passed as null here.
            LaunchedEffect(state, showBlur) {
                state.load(showBlur = showBlur, focusX = null, focusY = null)
            }
            DisposableEffect(state) {
                onDispose {
                    // When the card leaves composition, any running load job is cancelled and the
                    // state is flagged as loading again.
                    state.isLoading = true
                    state.job?.cancel()
                }
            }
            val result = state.result.value
            val context = LocalContext.current
            // Keyed on result and context, so the painter is rebuilt only when a new result object
            // arrives. A null result draws nothing.
            val painter = remember(result, context) {
                result?.image?.asPainter(context)
            }
            painter?.let {
                Image(
                    modifier = modifier
                        .fillMaxSize(),
                    painter = it,
                    contentScale = ContentScale.Crop,
                    contentDescription = null
                )
            }
        }

        // The lock overlay appears only for a locked card once the status is STATUS_FINISH or
        // STATUS_WAITING_FOR_USER. A null cardData never shows it.
        if (generateStatus in setOf(
                TaskStatus.STATUS_FINISH,
                TaskStatus.STATUS_WAITING_FOR_USER
            ) && cardData?.isLocked == true
        ) {
            // 使用cornerRadium控制文字大小变化，从17sp下降到13sp
            val textFontSize = (17f - (4f * cornerRadium.coerceIn(0f, 1f))).sp
            // Same clamp as the font size: 24dp at 0 and 8dp at 1, so 0.5 gives 16dp on each side.
            val horizontalPadding = (24f - (16f * cornerRadium.coerceIn(0f, 1f))).dp
            // 当到达0.95时，切换到方框样式
            val isBoxStyle = cornerRadium >= 0.95f

            // Solid secondaryText layer over the whole image, so a locked card's picture is hidden
            // behind it. Below, bottomPadding follows the same curve as horizontalPadding, and at
            // 0.5 buttonHeight is the common button height minus 10dp.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        color = AppTheme.colors.secondaryText,
                    )
            ) {
                // 底边距与水平边距相同，从24dp下降到8dp
                val bottomPadding = (24f - (16f * cornerRadium.coerceIn(0f, 1f))).dp
                // 按钮高度随cornerRadium降低，最多减少20dp
                val buttonHeight =
                    Dimens.commonBottomButtonHeight - 20.dp * cornerRadium.coerceIn(0f, 1f)
                // Box style has no circle background and no click handler, and its text may wrap,
                // unlike the single-line pill text.
                if (isBoxStyle) {
                    // 方框样式：填满横向宽度
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(
                                start = horizontalPadding,
                                end = horizontalPadding,
                                bottom = bottomPadding
                            )
                            .fillMaxWidth()
                            .height(buttonHeight),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            modifier = Modifier,
                            text = stringResource(R.string.home_ai_unlock_story),
                            color = AppTheme.colors.highlightText,
                            fontSize = textFontSize,
                            fontWeight = FontWeight.W600,
                            textAlign = TextAlign.Center,
                            style = TextShadowStyle()
                        )
                    }
                } else {
                    // 原始药丸形状样式
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(
                                start = horizontalPadding,
                                end = horizontalPadding,
                                bottom = bottomPadding
                            )
                            .fillMaxWidth()
                            .height(buttonHeight)
                            .then(
                                // 仅当cornerRadium为0时响应点击
                                if (cornerRadium == 0f) {
                                    Modifier
                                        .debugTestTag("story_carousel_unlock_button")
                                        .debounceClick {
                                            onClick()
                                        }
                                } else {
                                    Modifier
                                }
                            )
                            .background(
                                color = AppTheme.colors.primaryText.copy(alpha = 0.22f),
                                shape = CircleShape
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // Pill text is kept to one line and never wraps.
                        Text(
                            text = stringResource(R.string.home_ai_unlock_story),
                            color = AppTheme.colors.highlightText,
                            fontSize = textFontSize,
                            fontWeight = FontWeight.W600,
                            textAlign = TextAlign.Center,
                            softWrap = false,
                            maxLines = 1,
                            style = TextShadowStyle()
                        )
                    }
                }
            }
        }
    }
}

/**
 * Empty placeholder shown for a photo slot. Its icon and text depend on the page type and, on chat
 * pages, on whether generation failed.
 */
@Composable
private fun PlaceholderPhotoCard(
    modifier: Modifier = Modifier,
    cornerRadium: Dp,
    textFontSize: TextUnit,
    curPageType: CreatorPageType,
    generateStatus: TaskStatus,
) {
    // Page types other than the three listed get empty text, which hides the spacer and the text
    // below.
    val textContent = when (curPageType) {
        CreatorPageType.ENRICH_STORY_TYPE -> {
            val uiConfig = UiConfigStore.getUiConfig()
            // Falls back to the string resource when the config is null, the key is absent or the
            // value is not a String.
            uiConfig?.get("base_image_placeholder_text") as? String
                ?: stringResource(id = R.string.home_ai_creator_placeholder_photo)
        }

        CreatorPageType.AI_CHAT_TYPE, CreatorPageType.CHAT_INPUT_TYPE -> {
            // Only STATUS_ERROR changes the text. Every other status shows the pending message.
            if (generateStatus == TaskStatus.STATUS_ERROR) {
                StringResources.getString(CardStage.ERROR.labelRes)
            } else {
                stringResource(id = R.string.home_ai_pending_generate)
            }
        }

        else -> {
            ""
        }
    }

    Box(
        modifier = modifier
            .clip(RoundedCornerShape(cornerRadium))
            .background(
                color = AppTheme.colors.surfaceBackground,
            ),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // Only the enrich page shows the album icon, so other page types show text alone.
            if (curPageType == CreatorPageType.ENRICH_STORY_TYPE) {
                Icon(
                    painter = painterResource(id = R.drawable.home_icon_album_add),
                    contentDescription = null,
                    modifier = Modifier
                        .width(25.dp)
                        .height(25.dp),
                    tint = AppTheme.colors.secondaryText
                )
            } else {
                // AI_CHAT_TYPE或CHAT_INPUT_TYPE时不显示加号
            }

            // The spacer is tied to the text, so an empty label leaves no 8dp gap under the icon.
            if (textContent.isNotEmpty()) {
                Spacer(modifier = Modifier.height(8.dp))

                Text(
                    text = textContent,
                    modifier = Modifier
                        .padding(horizontal = 8.dp),
                    color = AppTheme.colors.secondaryText,
                    fontSize = textFontSize,
                    fontWeight = FontWeight.W500,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/*
 * Chooses and draws one pager card from a PageCardData. AI-picture cards pick an image source in a
 * fixed order: the picture's url first, then its source image, then none. A halo animation and a
 * status label are layered over that image. Photo cards show either a placeholder or
 * EnhancedPhotoCard. ImageCard is the shared renderer: it uses Coil's AsyncImage when no loader is
 * given, or keeps a caller-supplied deferred loader inside an ImageLoadState, and it overlays the
 * unlock button on blurred pictures; labelRes maps a status and the halo flag to the label
 * resource that the card and the placeholder both use.
 */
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
import app.config.UiConfigReader
import app.story.type.StoryEntryType
import app.wellevex.AiGeneratePicData
import app.wellevex.PicGenStatus
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import drawable.Dimens
import app.zendario.keys.TaskStatus
import image.ImageUtils
import oduf.HaloRiveAnimFilled
import app.compose2.debounceClick
import app.compose2.debugTestTag
import mers.EnhancedPhotoCard
import coil3.request.ImageResult as ImageRequestResult
import kotlinx.coroutines.Deferred
import app.util2.StringResources
import app.shadow.TextShadowStyle
import kert.AppTheme
import kotlin.math.abs

/**
 * Renders one pager item of size width x height: an AI picture with its generation status, a photo,
 * or a placeholder, plus a dimming scrim driven by pageAlpha. Nothing is drawn inside when
 * pageCardData is null. The halo and its status text show only when isEnableCenterScreenCardGen.
 */
@Composable
public fun AiGeneratePicCard(
    modifier: Modifier = Modifier,
    extraModifier: Modifier = Modifier,
    height: Dp,
    width: Dp,
    pageCardData: PageCardData? = null,
    curPageType: StoryEntryType,
    cornerRadium: Dp,
    textFontSize: TextUnit,
    imageFraction: Float,
    pageAlpha: Float = 0f,
    generateStatus: TaskStatus,
    isEnableCenterScreenCardGen: Boolean = true,
    showStatusText: Boolean = true,
    onBlurStoryClicked: () -> Unit,
    debugDisplay: IntSize? = null,
    loadImage: ((String) -> Deferred<ImageRequestResult>)? = null,
    isCurrentPage: Boolean = false,
) {
    // The outer box fixes the card size and centers its children. The scrim further down is a
    // sibling of the content box, so it is drawn on top of the clipped content and not inside it.
    Box(
        modifier = modifier
            .width(width)
            .height(height),
        contentAlignment = Alignment.Center
    ) {
        // clip comes before then(extraModifier), so anything extraModifier draws, such as a
        // background or border, is also cut to the rounded shape.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(cornerRadium))
                .then(extraModifier)
        ) {
            // A null pageCardData matches neither branch, leaving only the sized, clipped box and
            // any scrim.
            when (pageCardData?.cardType) {
                // Every branch below reads from the same aiGeneratePicData. The image source
                // changes by branch, but the halo and label rules stay the same except for the
                // per-picture showHalo check.
                ContentType.TYPE_AI_GENERATE -> {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(AppTheme.colors.surfaceBackground)
                    ) {
                        // card can be null even when cardType is AI, so each condition below
                        // reaches it through safe calls.
                        val card = pageCardData.aiGeneratePicData
                        // Both flags must be true. For example, showHalo true with
                        // isEnableCenterScreenCardGen false gives no halo, and labelRes then
                        // returns the pending label instead of the generating one.
                        val showGenerating = pageCardData.showHalo && isEnableCenterScreenCardGen
                        // Order matters: a non-empty url wins over the source image. With neither,
                        // only the halo and the status text are shown.
                        if (card?.url?.isNotEmpty() == true) {
                            // The stored url goes through OssUrlUtils before loading; the
                            // source-image branch does the same with its own url.
                            val downloadUrl =
                                OssUrlUtils.toDownloadUrl(
                                    card.url
                                )
                            // A stacking box, so the halo and the label are drawn over the image
                            // in declaration order.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                            ) {
                                // The Float imageFraction goes into ImageCard's cornerRadium. It
                                // sizes the unlock button and is not the Dp corner radius of this
                                // card.
                                ImageCard(
                                    modifier = Modifier,
                                    image = downloadUrl,
                                    cornerRadium = imageFraction,
                                    generateStatus = generateStatus,
                                    cardData = card,
                                    onClick = onBlurStoryClicked,
                                    loadImage = loadImage,
                                    isCurrentPage = isCurrentPage,
                                )
                                // The halo needs both the item-level showHalo and the picture's
                                // own showHalo. The source image branch below checks only the
                                // item-level one.
                                if (showGenerating && card.showHalo) {
                                    // The halo is scaled to the full card size, so it covers the
                                    // whole image.
                                    HaloRiveAnimFilled(
                                        scalexFilled = width, scaleyFilled = height
                                    )

                                    if (showStatusText) {
                                        // showGenerating is true here, so the label says
                                        // generating unless picGenStatus is ERROR, in which case
                                        // it says failed.
                                        Text(
                                            modifier = Modifier
                                                .align(Alignment.Center),
                                            text = StringResources.getString(
                                                card.picGenStatus.labelRes(showGenerating)
                                            ),
                                            color = AppTheme.colors.primaryText,
                                            fontSize = textFontSize,
                                            fontWeight = FontWeight.W500,
                                            textAlign = TextAlign.Center
                                        )
                                    }
                                }
                            }
                        } else if (card?.sourceImage != null && !card.sourceImage?.url
                                .isNullOrEmpty()
                        ) {
                            // The condition above has already ensured this url is non-null and
                            // non-empty; the null check in the call below only satisfies the type.
                            val imageUrl = card.sourceImage?.url
                            // The status tested here comes from pageCardData, while the label text
                            // reads the picture's picGenStatus; they are separate fields. The
                            // source image is shown only while waiting or finished. Other statuses
                            // show status text and no image.
                            when (pageCardData.picGenStatus) {
                                // With WAITING or FINISH the source image is drawn with the halo
                                // above it. With ERROR or any other status the image is skipped.
                                PicGenStatus.WAITING, PicGenStatus.FINISH -> {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxSize()
                                    ) {
                                        // cardData is the same aiGeneratePicData object read into
                                        // card, so the blur test in ImageCard uses this picture's
                                        // isBlur.
                                        ImageCard(
                                            modifier = Modifier,
                                            image = if (imageUrl != null){
                                                OssUrlUtils.toDownloadUrl(
                                                    imageUrl
                                                )
                                            } else null,
                                            cornerRadium = imageFraction,
                                            generateStatus = generateStatus,
                                            cardData = pageCardData.aiGeneratePicData,
                                            onClick = onBlurStoryClicked,
                                            loadImage = loadImage,
                                            isCurrentPage = isCurrentPage,
                                        )
                                        // Unlike the url branch, the picture's own showHalo is not
                                        // checked here, so the item-level flag alone turns the
                                        // halo on.
                                        if (showGenerating) {
                                            HaloRiveAnimFilled(
                                                scalexFilled = width, scaleyFilled = height
                                            )

                                            if (showStatusText) {
                                                // This full-size box exists only to center the label
                                                // over the halo and the image.
                                                Box(
                                                    modifier = Modifier
                                                        .fillMaxSize()
                                                ) {
                                                    Text(
                                                        modifier = Modifier
                                                            .align(Alignment.Center),
                                                        text = StringResources.getString(
                                                            card.picGenStatus.labelRes(showGenerating)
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
                                    // No image is drawn in this case. The halo can still run over
                                    // the plain surface background.
                                    if (showGenerating) {
                                        HaloRiveAnimFilled(
                                            scalexFilled = width, scaleyFilled = height
                                        )
                                    }

                                    // The label uses primaryText while generating and
                                    // secondaryText otherwise. For example, ERROR with
                                    // showGenerating false shows the failed label in
                                    // secondaryText.
                                    if (showStatusText) {
                                        val text = StringResources.getString(
                                            card.picGenStatus.labelRes(showGenerating)
                                        )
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
                            // Reached when the url is empty and there is no usable source image.
                            // Only the surface background, the optional halo and the label remain.
                            if (showGenerating) {
                                HaloRiveAnimFilled(
                                    scalexFilled = width, scaleyFilled = height
                                )
                            }

                            if (showStatusText) {
                                // The picture itself may be null here; a null picture shows the
                                // WAITING label.
                                val text = StringResources.getString(
                                    (card?.picGenStatus ?: PicGenStatus.WAITING).labelRes(showGenerating)
                                )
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

                // Photo cards draw no halo and no status label; they choose only between the
                // placeholder and the enhanced photo.
                ContentType.TYPE_PHOTO -> {
                    // showPlaceholder wins regardless of whether photoImageData is set. The
                    // placeholder gets the page type and task status so it can choose its text.
                    if (pageCardData.showPlaceholder) {
                        PlaceholderPhotoCard(
                            modifier = Modifier
                                .fillMaxSize(),
                            cornerRadium = cornerRadium,
                            textFontSize = textFontSize,
                            curPageType = curPageType,
                            generateStatus = generateStatus,
                        )
                    } else {
                        // debugDisplay is passed through as size and defaults to null.
                        EnhancedPhotoCard(
                            modifier = Modifier
                                .fillMaxSize(),
                            data = pageCardData.photoImageData,
                            cornerRadius = cornerRadium,
                            size = debugDisplay
                        )
                    }
                }

                // A null card type draws nothing inside the clipped box.
                null -> Unit
            }
        }

        // The scrim is composed only when pageAlpha is non-zero. Its alpha is abs(pageAlpha)
        // clamped to 0..1 and then halved. For example, -0.6 gives 0.3, and 3 is clamped to 1 and
        // gives 0.5, so the scrim never goes above half opacity.
        if (pageAlpha != 0f) {
            // The scrim is clipped to the same cornerRadium as the content, so it matches the
            // rounded corners.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(cornerRadium))
                    .background(
                        color = AppTheme.colors.primaryText.copy(
                            alpha = abs(pageAlpha).coerceIn(0f, 1f) * 0.5f
                        )
                    )
            )
        }
    }
}

/**
 * Draws the card image, through Coil or through the supplied loader, and overlays the unlock
 * button when the picture is blurred (locked). cornerRadium is a 0..1 fraction that sizes and
 * styles that button; only the current page's button takes clicks.
 */
@Composable
private fun ImageCard(
    modifier: Modifier = Modifier,
    image: String?,
    cornerRadium: Float,
    generateStatus: TaskStatus,
    cardData: AiGeneratePicData? = null,
    onClick: () -> Unit,
    loadImage: ((String) -> Deferred<ImageRequestResult>)?,
    isCurrentPage: Boolean,
) {
    // The image and the unlock overlay are stacked in this box. The overlay is declared later, so
    // it draws on top.
    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // With no loader supplied, Coil loads the url directly, and a null image is still handed
        // to the request builder.
        if (loadImage == null) {
            // The request is keyed on image, so it is built again only when the url changes, not
            // on every recomposition.
            val request = remember(image) {
                ImageUtils.getCommonImageRequest(image)
            }
            // Crop fills the card and trims whatever overflows the card's aspect ratio.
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
            // This scope belongs to the composition, so coroutines started in it end when
            // ImageCard leaves the tree.
            val scope = androidx.compose.runtime.rememberCoroutineScope()
            // A new ImageLoadState is made whenever the loader, the url or the scope changes. Its
            // lambda starts the caller's load for this url and awaits the result.
            val state = remember(loadImage, image, scope) {
                ImageLoadState(scope) { loadImage(image).await() }
            }
            // Keyed on state, so load is called once for each new state and not again on plain
            // recompositions.
            LaunchedEffect(state) {
                state.load()
            }
            // When the state is replaced or ImageCard leaves, isLoading is set back to true and
            // any running job is cancelled before the next state starts.
            DisposableEffect(state) {
                onDispose {
                    state.isLoading = true
                    state.job?.cancel()
                }
            }
            // Until the state has a result, this is null and no Image is composed below.
            val result = state.result
            val context = LocalContext.current
            // The painter is rebuilt only when the result or the context changes. A null result or
            // a result with no image gives a null painter, so nothing is drawn.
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

        // The unlock overlay appears only when the task is finished or waiting for the user and
        // the picture is marked blurred. A null cardData never shows it.
        if (generateStatus in setOf(
                TaskStatus.STATUS_FINISH,
                TaskStatus.STATUS_WAITING_FOR_USER
            ) && cardData?.isBlur == true
        ) {
            // 使用cornerRadium控制文字大小变化，从17sp下降到13sp
            val textFontSize = (17f - (4f * cornerRadium.coerceIn(0f, 1f))).sp
            val horizontalPadding = (24f - (16f * cornerRadium.coerceIn(0f, 1f))).dp
            // 当到达0.95时，切换到方框样式
            val isBoxStyle = cornerRadium >= 0.95f

            // The overlay fills the whole card with secondaryText as its background, covering the
            // image under the button.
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
                // At 0.95 the box style has no pill background and no click handler. For example,
                // 0.97 gives about 13.1sp text, 8.5dp padding and a button 19.4dp shorter than the
                // common height.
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
                        // In this style the label has no wrapping limit, unlike the single-line
                        // label in the pill style.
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
                                if (cornerRadium == 0f && isCurrentPage) {
                                    // Clicks need both an exact zero fraction and the current
                                    // page. Any page other than the current one, or any non-zero
                                    // fraction, leaves the pill inert and without the test tag.
                                    Modifier
                                        .debugTestTag("story_carousel_unlock_button")
                                        .debounceClick {
                                            // The callback is the onBlurStoryClicked passed down
                                            // from AiGeneratePicCard, wrapped in debounceClick.
                                            onClick()
                                        }
                                } else {
                                    // An empty Modifier keeps the chain unchanged, so the padding,
                                    // size and background still apply.
                                    Modifier
                                }
                            )
                            .background(
                                color = AppTheme.colors.primaryText.copy(alpha = 0.22f),
                                shape = CircleShape
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // softWrap off and maxLines 1 keep the label on one line as the padding
                        // and height shrink.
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
 * Fills a photo slot that has no photo with a rounded surface and a message chosen by page type.
 * ENRICH pages also show an add icon. Other page types get no text and only the empty rounded
 * surface.
 */
@Composable
private fun PlaceholderPhotoCard(
    modifier: Modifier = Modifier,
    cornerRadium: Dp,
    textFontSize: TextUnit,
    curPageType: StoryEntryType,
    generateStatus: TaskStatus,
) {
    // An empty textContent later hides both the spacer and the text. The else branch relies on
    // this.
    val textContent = when (curPageType) {
        StoryEntryType.ENRICH_STORY_TYPE -> {
            // The configured text is used only when the config exists, the key is present and its
            // value is a String. Any other case falls back to the placeholder string resource.
            val uiConfig = UiConfigReader.getUiConfig()
            uiConfig?.get("base_image_placeholder_text") as? String
                ?: stringResource(id = R.string.home_ai_creator_placeholder_photo)
        }

        StoryEntryType.AI_CHAT_TYPE, StoryEntryType.CHAT_INPUT_TYPE -> {
            // labelRes(false) on ERROR returns the failed label, because the ERROR check comes
            // before the generating flag. Any other status shows the pending label.
            if (generateStatus == TaskStatus.STATUS_ERROR) {
                StringResources.getString(PicGenStatus.ERROR.labelRes(false))
            } else {
                stringResource(id = R.string.home_ai_pending_generate)
            }
        }

        else -> {
            ""
        }
    }

    // The placeholder is clipped with the Dp corner radius it receives from the caller. The
    // placeholder's background is drawn inside the clipped shape.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(cornerRadium))
            .background(
                color = AppTheme.colors.surfaceBackground,
            ),
        contentAlignment = Alignment.Center
    ) {
        // The column sits centered in the box, so the icon and text move together as one centered
        // group.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // The add icon is shown only for ENRICH pages, and the same check is what chose the
            // config-driven text above.
            if (curPageType == StoryEntryType.ENRICH_STORY_TYPE) {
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

            // The 8dp spacer goes in only with text, so an icon alone has no gap hanging below it.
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

/**
 * Status label of a picture: failed on ERROR, else generating while the halo runs, else pending.
 */
private fun PicGenStatus.labelRes(generating: Boolean): Int = when {
    // ERROR is checked first, so it beats the generating flag. For example, (ERROR, true) gives
    // failed, (WAITING, true) gives generating, and (FINISH, false) gives pending.
    this == PicGenStatus.ERROR -> R.string.home_ai_pic_failed
    generating -> R.string.home_ai_generating
    else -> R.string.home_ai_pending_generate
}

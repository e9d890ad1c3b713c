/*
 * Builds the Compose overlay widgets drawn on a feed card: a 56dp vertical interaction rail, a
 * horizontal info bar with author, like, comment and share items, an author label with an optional
 * tag chip, and a small AI label. In the info bar, the nickname is measured and the author and
 * trailing widths are subtracted from the box's max width. The remaining budget goes to
 * resolveClearScreenInfoTextLayout, which tries font sizes from largest to smallest. If none fits,
 * it caps each text through allocateClearScreenTextWidthsPx, and the chosen size and caps are
 * handed to each FeedClearScreenInfoItem. The widgets keep no mutable state of their own: follow
 * state, texts, enabled flags and callbacks come from the caller, and only measurement results are
 * cached with remember, keyed on their inputs.
 */
package feed.card

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.callelor.moment.common.upload.OssUrlUtils.getAvatarRes
import com.callelor.moment.common.upload.OssUrlUtils.toDownloadUrl
import com.callelor.moment.home.R
import feed.widget.CircularFollowStateButton
import feed.widget.FollowStateButton
import app.home.InteractionButton
import app.shadow.TextShadowStyle
import app.shadow.commonShadow
import kert.AppTheme
import app.compose2.debounceClick
import app.compose2.debugTestTag

/**
 * Floor for the nickname's reserved width, as a share of containerWidth. With 360dp the floor is
 * 72dp, so a nickname measuring 40dp still reserves 72dp.
 */
private const val ClearScreenNicknameMinWidthRatio = 0.2f
private val FeedAuthorLabelStartPadding = 12.dp
private val FeedAuthorLabelEndPadding = 24.dp
private val FeedAuthorLabelVerticalPadding = 8.dp
private val FeedAuthorLabelGap = 6.dp
/**
 * The info items are 32dp tall while the bar's box is 52dp (ClearScreenAvatarTouchSize). The 10dp
 * inset is half of the 20dp difference, and the bar is shifted up by exactly that amount.
 */
private val ClearScreenInfoBarVisualHeight = 32.dp
private val ClearScreenInfoBarTouchVerticalInset = 10.dp
private val ClearScreenAvatarTouchSize = 52.dp
private val ClearScreenAvatarLayoutWidth = 40.dp
private val ClearScreenAvatarSize = 32.dp
private val ClearScreenAvatarNicknameGap = 2.dp
private val ClearScreenFollowTouchSize = 24.dp
private val ClearScreenFollowVisualContainerSize = 20.dp
/**
 * Places the 24dp follow touch target at x 16..40dp and y 22..46dp of the 40x52dp avatar box. That
 * overlaps the lower right of the 32dp avatar, which is vertically centered at y 10..42dp.
 */
private val ClearScreenFollowTouchOffsetX = 16.dp
private val ClearScreenFollowTouchOffsetY = 22.dp
private val ClearScreenFollowCutoutRadius = 10.dp
private val ClearScreenInfoItemGap = 12.dp
private val ClearScreenInfoItemIconSize = 32.dp
private val ClearScreenInfoItemIconPadding = 2.dp
private val ClearScreenInfoItemTextGap = 2.dp
private val ClearScreenTrailingContentWidth = 36.dp
private val ClearScreenTrailingContentGap = 16.dp
/**
 * Candidate sizes for the like, comment and share texts, tried largest first; the first size at
 * which all three texts plus icons and gaps fit is used.
 */
private val ClearScreenInfoTextFontSizes = listOf(13.sp, 12.sp, 11.sp, 10.sp)
/**
 * Equal to the last candidate size. When nothing fits, the texts stay at this size and receive
 * per-item width caps instead.
 */
private val ClearScreenInfoTextMinFontSize = 10.sp

/**
 * Draws the 56x74dp character entry: the character image with a blurred shadow copy when there is
 * a character and a non-blank URL, otherwise a fallback drawable, plus a fixed entry image at the
 * bottom. requiredSize keeps this size whatever constraints the rail passes, and root-relative
 * bounds are reported on every global positioning pass.
 */
@Composable
private fun CharacterTraverseEntryButton(
    url: String?,
    hasCharacter: Boolean,
    modifier: Modifier = Modifier,
    onEntryBoundsChanged: (Rect) -> Unit = {},
) {
    Box(
        modifier = modifier
            .requiredSize(56.dp, 74.dp)
            .onGloballyPositioned { onEntryBoundsChanged(it.boundsInRoot()) },
        contentAlignment = Alignment.TopCenter,
    ) {
        if (hasCharacter && !url.isNullOrBlank()) {
            val imageUrl = toDownloadUrl(url) ?: url
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 4.dp)
                    .size(44.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Blurred, tinted copy behind the image acts as its shadow.
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .size(40.dp)
                        .blur(9.dp, BlurredEdgeTreatment.Unbounded),
                    alignment = Alignment.TopCenter,
                    contentScale = ContentScale.Crop,
                    colorFilter = ColorFilter.tint(AppTheme.colors.shadow.copy(alpha = 0.2f)),
                    filterQuality = FilterQuality.Medium,
                )
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier = Modifier.matchParentSize(),
                    alignment = Alignment.TopCenter,
                    contentScale = ContentScale.Crop,
                    filterQuality = FilterQuality.Medium,
                )
            }
        } else {
            // A 44dp slot with 8dp of horizontal padding on each side, so the fallback drawable
            // gets 28dp of width.
            Image(
                painter = painterResource(id = R.drawable.icon_interactive_not_role),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 4.dp)
                    .size(44.dp)
                    .padding(start = 8.dp, end = 8.dp),
            )
        }
        // Spans y 36..62dp (74 − 12 − 26 = 36) while the upper image spans 4..48dp; being drawn
        // later, this image covers the 12dp where they overlap.
        Image(
            painter = painterResource(id = R.drawable.icon_interactive_story_enter),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 12.dp)
                .size(56.dp, 26.dp),
        )
    }
}

/**
 * Draws the info bar's 32dp avatar with an optional follow control over its lower right. Follow
 * taps are accepted only while followEnabled is true and the user is not yet followed; once
 * followed, the touch area stays in place but its click is disabled.
 */
@Composable
private fun ClearScreenAvatarWithFollowButton(
    avatarUrl: String?,
    hasFollow: Boolean,
    isFollowed: Boolean,
    followKey: String,
    followEnabled: Boolean,
    animateFollowStateChanges: Boolean,
    onFollowClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Offscreen compositing draws the avatar and follow control into their own layer. Any
    // blend-mode drawing by the children, such as around the cutout radius passed below, then acts
    // on this layer only and not on the card behind it.
    Box(
        modifier = modifier
            .size(ClearScreenAvatarLayoutWidth, ClearScreenAvatarTouchSize)
            .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen },
    ) {
        AsyncImage(
            model = getAvatarRes(avatarUrl),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(ClearScreenAvatarSize)
                .clip(CircleShape)
                .background(AppTheme.colors.avatarPlaceholder),
            contentScale = ContentScale.Crop,
            filterQuality = FilterQuality.Medium,
        )
        if (hasFollow) {
            Box(
                modifier = Modifier
                    .offset(ClearScreenFollowTouchOffsetX, ClearScreenFollowTouchOffsetY)
                    .size(ClearScreenFollowTouchSize)
                    .debounceClick(enabled = followEnabled && !isFollowed, onClick = { onFollowClick() }),
                contentAlignment = Alignment.Center,
            ) {
                // Arguments are positional: modifier, followed state, key, animation flag and
                // cutout radius, in the order CircularFollowStateButton takes them.
                CircularFollowStateButton(
                    Modifier.size(ClearScreenFollowVisualContainerSize),
                    isFollowed,
                    followKey,
                    animateFollowStateChanges,
                    ClearScreenFollowCutoutRadius,
                )
            }
        }
    }
}

/**
 * Centered 10sp label whose text comes from resources, drawn in the theme's AI label color with
 * the shared text shadow style.
 */
@Composable
fun FeedAiGeneratedLabel(modifier: Modifier = Modifier) {
    Text(
        text = stringResource(id = R.string.home_feed_ai_generated_vertical),
        modifier = modifier,
        color = AppTheme.colors.aiLabel,
        fontSize = 10.sp,
        fontWeight = FontWeight.W500,
        style = TextShadowStyle(),
        textAlign = TextAlign.Center,
    )
}

@Composable
fun FeedAuthorLabel(
    nickname: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    trailingTag: FeedCardAuthorTagModule? = null,
    onClick: () -> Unit = {},
) {
    Row(
        modifier = modifier
            .wrapContentHeight()
            .padding(
                start = FeedAuthorLabelStartPadding,
                end = FeedAuthorLabelEndPadding,
                top = FeedAuthorLabelVerticalPadding,
                bottom = FeedAuthorLabelVerticalPadding,
            ),
        horizontalArrangement = Arrangement.spacedBy(FeedAuthorLabelGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f, fill = false) lets the name shrink and ellipsize when the tag needs room, but
        // never stretches it past its own width, so the tag sits directly after the name.
        FeedAuthorName(
            nickname,
            Modifier
                .weight(1f, fill = false)
                .debounceClick(enabled = enabled, onClick = { onClick() }),
        )
        // With no tag the row holds only the name, and spacedBy adds no 6dp gap after it.
        trailingTag?.let { tag ->
            FeedAuthorTrailingTag(tag)
        }
    }
}

/**
 * Single-line name with an '@' prefix, ellipsized at the end once the label's weight limits its
 * width.
 */
@Composable
private fun FeedAuthorName(
    nickname: String,
    modifier: Modifier = Modifier,
) {
    Text(
        text = "@$nickname",
        modifier = modifier
            .debugTestTag("feed_author_label"),
        color = AppTheme.colors.textPrimary,
        fontSize = 13.sp,
        fontWeight = FontWeight.W500,
        style = TextShadowStyle(),
        textAlign = TextAlign.Start,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/**
 * A 22dp rounded chip with the tag module's icon and title. The title is clipped rather than
 * ellipsized, and its line height equals its 12sp font size.
 */
@Composable
private fun FeedAuthorTrailingTag(
    tag: FeedCardAuthorTagModule,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .height(22.dp)
            .background(
                color = AppTheme.colors.tagBackground,
                shape = RoundedCornerShape(4.dp),
            )
            .padding(start = 4.dp, end = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Icon(
            painter = painterResource(id = tag.iconRes),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = AppTheme.colors.textPrimary,
        )
        Text(
            text = tag.title,
            color = AppTheme.colors.textPrimary,
            fontSize = 12.sp,
            fontWeight = FontWeight.W500,
            lineHeight = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Clip,
        )
    }
}

/**
 * Horizontal form of the rail: author area on the left, like, comment and share items in the
 * middle, and optional trailing content on the right. containerWidth only sets the nickname's
 * minimum reserved width; with the default 0dp the nickname reserves just its measured width.
 */
@Composable
fun FeedClearScreenInfoBar(
    modifier: Modifier = Modifier,
    containerWidth: Dp = 0.dp,
    avatarUrl: String?,
    nickname: String?,
    hasFollow: Boolean,
    isFollowed: Boolean,
    followKey: String,
    likeIconRes: Int,
    likeText: String,
    commentText: String,
    shareIconRes: Int,
    shareText: String,
    trailingContent: (@Composable () -> Unit)? = null,
    enabled: Boolean = true,
    avatarClickEnabled: Boolean = enabled,
    likeEnabled: Boolean = enabled,
    commentEnabled: Boolean = enabled,
    shareEnabled: Boolean = enabled,
    animateFollowStateChanges: Boolean = false,
    onAvatarClick: () -> Unit = {},
    onFollowClick: () -> Unit = {},
    onLikeClick: () -> Unit = {},
    onCommentClick: () -> Unit = {},
    onShareClick: () -> Unit = {},
) {
    // A null or blank nickname hides the avatar, nickname and follow control, disables the author
    // click and reserves no author width.
    val hasNickname = !nickname.isNullOrBlank()
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    // BoxWithConstraints supplies maxWidth, from which the item budget is derived.
    BoxWithConstraints(
        modifier = modifier
            .height(ClearScreenAvatarTouchSize)
            .offset(y = -ClearScreenInfoBarTouchVerticalInset),
    ) {
        // Room kept for the nickname: its measured width, but at least a share of the container width.
        val nicknameWidth = remember(hasNickname, nickname, containerWidth, textMeasurer, density) {
            // Measured at the largest candidate size (13sp), the same size the nickname Text uses.
            // Example: containerWidth 360dp gives a 72dp floor, so a nickname measuring 50dp
            // reserves 72dp and one measuring 90dp reserves 90dp.
            if (hasNickname) {
                maxOf(
                    with(density) {
                        measureClearScreenTextWidthPx(
                            textMeasurer = textMeasurer,
                            text = nickname.orEmpty(),
                            fontSize = ClearScreenInfoTextFontSizes.first(),
                        ).toDp()
                    },
                    containerWidth * ClearScreenNicknameMinWidthRatio,
                )
            } else {
                0.dp
            }
        }
        // Author width used only for the budget below: the 40dp avatar layout, the 2dp gap and the
        // reserved nickname width, e.g. 40 + 2 + 72 = 114dp. The author Row itself is sized by
        // weight, not by this value.
        val avatarWidth =
            if (hasNickname) {
                ClearScreenAvatarLayoutWidth + ClearScreenAvatarNicknameGap + nicknameWidth
            } else {
                0.dp
            }
        // Trailing content costs its 36dp width plus its 16dp start padding, and nothing when
        // absent.
        val trailingWidth = trailingContent?.let {
            ClearScreenTrailingContentWidth + ClearScreenTrailingContentGap
        } ?: 0.dp
        // Example: 360dp max width, a 114dp author area and 52dp of trailing content (36 + 16)
        // leave 194dp for the like, comment and share items. The result never drops below the room
        // the three items need for their icons, gaps and text padding.
        val textAreaWidth = (
            maxWidth -
                avatarWidth -
                trailingWidth
        ).coerceAtLeast(
            ClearScreenInfoItemIconSize * 3 + ClearScreenInfoItemGap * 2 + ClearScreenInfoItemTextGap * 3,
        )
        // Recomputed only when a text, the budget, the measurer or the density changes. The single
        // result is shared by all three items, so they always use one font size.
        val textLayout = remember(likeText, commentText, shareText, textAreaWidth, textMeasurer, density) {
            resolveClearScreenInfoTextLayout(
                textMeasurer = textMeasurer,
                maxWidth = textAreaWidth,
                texts = listOf(likeText, commentText, shareText),
                density = density,
            )
        }
        // The author Row takes weight(1f), so it gets whatever width the item Row (capped at
        // textAreaWidth) and the trailing box leave over.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(ClearScreenAvatarTouchSize),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The whole author Row is the tap target for onAvatarClick; the follow control inside
            // it has its own touch area and click.
            Row(
                modifier = Modifier
                    .debugTestTag("feed_clear_screen_author_button")
                    .weight(1f)
                    .height(ClearScreenAvatarTouchSize)
                    .debounceClick(enabled = hasNickname && avatarClickEnabled, onClick = { onAvatarClick() }),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (hasNickname) {
                    ClearScreenAvatarWithFollowButton(
                        avatarUrl = avatarUrl,
                        hasFollow = hasFollow,
                        isFollowed = isFollowed,
                        followKey = followKey,
                        followEnabled = enabled,
                        animateFollowStateChanges = animateFollowStateChanges,
                        onFollowClick = onFollowClick,
                    )
                    // weight(1f) lets the nickname fill the rest of the author Row and ellipsize
                    // when that space is narrower than the text.
                    Text(
                        text = nickname.orEmpty(),
                        modifier = Modifier
                            .padding(start = ClearScreenAvatarNicknameGap)
                            .weight(1f),
                        color = AppTheme.colors.textPrimary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W500,
                        lineHeight = 22.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // widthIn holds the item Row to the same budget the font size and caps were chosen
            // for.
            Row(
                modifier = Modifier.widthIn(max = textAreaWidth),
                horizontalArrangement = Arrangement.spacedBy(ClearScreenInfoItemGap),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Index 0 of textMaxWidths matches likeText's position in the texts list passed
                // above; a null entry leaves the text uncapped.
                FeedClearScreenInfoItem(
                    iconRes = likeIconRes,
                    text = likeText,
                    fontSize = textLayout.fontSize,
                    maxTextWidth = textLayout.textMaxWidths.getOrNull(0),
                    enabled = likeEnabled,
                    onClick = onLikeClick,
                    modifier = Modifier.debugTestTag("feed_clear_screen_like_button"),
                )
                // The comment item always uses the fixed comment drawable; only the like and share
                // icons come from the caller.
                FeedClearScreenInfoItem(
                    iconRes = R.drawable.home_icon_comment,
                    text = commentText,
                    fontSize = textLayout.fontSize,
                    maxTextWidth = textLayout.textMaxWidths.getOrNull(1),
                    enabled = commentEnabled,
                    onClick = onCommentClick,
                    modifier = Modifier.debugTestTag("feed_clear_screen_comment_button"),
                )
                FeedClearScreenInfoItem(
                    iconRes = shareIconRes,
                    text = shareText,
                    fontSize = textLayout.fontSize,
                    maxTextWidth = textLayout.textMaxWidths.getOrNull(2),
                    enabled = shareEnabled,
                    onClick = onShareClick,
                    modifier = Modifier.debugTestTag("feed_clear_screen_share_button"),
                )
            }
            // The trailing slot is a 36x32dp box after a 16dp gap, matching the 52dp subtracted
            // from the budget.
            trailingContent?.let { content ->
                Box(
                    modifier = Modifier
                        .padding(start = ClearScreenTrailingContentGap)
                        .size(
                            width = ClearScreenTrailingContentWidth,
                            height = ClearScreenInfoItemIconSize,
                        ),
                    contentAlignment = Alignment.TopStart,
                ) {
                    content()
                }
            }
        }
    }
}

/**
 * One icon-plus-text item, 32dp high and clickable as a whole. The text is drawn only when
 * non-blank, just as resolveClearScreenInfoTextLayout counts the 2dp text gap only for non-blank
 * texts.
 */
@Composable
private fun FeedClearScreenInfoItem(
    iconRes: Int,
    text: String,
    fontSize: TextUnit,
    maxTextWidth: Dp?,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val contentDescription = null
    Row(
        modifier = modifier
            .height(ClearScreenInfoBarVisualHeight)
            .debounceClick(enabled = enabled, onClick = { onClick() }),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 32dp icon box has 2dp of padding on every side, so the drawable is fitted into 28dp.
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = contentDescription,
            modifier = Modifier
                .size(ClearScreenInfoItemIconSize)
                .padding(ClearScreenInfoItemIconPadding),
            contentScale = ContentScale.Fit,
        )
        if (text.isNotBlank()) {
            // The cap comes after the start padding in the chain, so it limits the text's own
            // width and the 2dp gap is added on top.
            val textModifier = Modifier
                .padding(start = ClearScreenInfoItemTextGap)
                .then(maxTextWidth?.let { Modifier.widthIn(max = it) } ?: Modifier)
            Text(
                text = text,
                modifier = textModifier,
                color = AppTheme.colors.textPrimary,
                fontSize = fontSize,
                fontWeight = FontWeight.W500,
                lineHeight = 16.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Vertical 56dp rail stacked with no spacing: avatar with follow control, then the like, comment
 * and share buttons, then an optional character entry and optional trailing content. Each tap
 * target is gated by its own enabled flag. The like button also receives likeIconScale and reports
 * its icon position through onLikeIconPositioned.
 */
@Composable
fun FeedInteractionRail(
    modifier: Modifier = Modifier,
    avatarUrl: String?,
    hasFollow: Boolean,
    isFollowed: Boolean,
    followKey: String,
    likeIconRes: Int,
    likeText: String,
    commentText: String,
    shareIconRes: Int,
    shareText: String,
    shareTestTag: String = "feed_share_button",
    characterState: FeedCardCharacterTraverseModule? = null,
    trailingContent: (@Composable () -> Unit)? = null,
    enabled: Boolean = true,
    avatarClickEnabled: Boolean = enabled,
    likeEnabled: Boolean = enabled,
    commentEnabled: Boolean = enabled,
    shareEnabled: Boolean = enabled,
    likeIconScale: Float = 1f,
    animateFollowStateChanges: Boolean = false,
    onAvatarClick: () -> Unit = {},
    onFollowClick: () -> Unit = {},
    onLikeClick: () -> Unit = {},
    onCommentClick: () -> Unit = {},
    onShareClick: () -> Unit = {},
    onLikeIconPositioned: (Offset) -> Unit = {},
) {
    Column(
        modifier = modifier.width(56.dp),
        verticalArrangement = Arrangement.spacedBy(0.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The 68dp avatar area: the 44dp avatar starts 9dp down (9..53dp), and the 24dp follow
        // strip is offset by 44dp (44..68dp). The strip therefore overlaps the avatar's bottom 9dp
        // and ends at the area's bottom edge. The test tag is attached only when avatar clicks are
        // enabled.
        Box(
            modifier = Modifier
                .then(if (avatarClickEnabled) Modifier.debugTestTag("feeds_story_avatar_tap_area") else Modifier)
                .fillMaxWidth()
                .height(68.dp)
                .debounceClick(enabled = avatarClickEnabled, onClick = { onAvatarClick() }),
            contentAlignment = Alignment.TopStart,
        ) {
            // A null avatarUrl passes a null model instead of calling getAvatarRes.
            AsyncImage(
                model = avatarUrl?.let { getAvatarRes(it) },
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 9.dp)
                    .align(Alignment.TopCenter)
                    .size(44.dp)
                    .commonShadow()
                    .clip(CircleShape)
                    .background(AppTheme.colors.avatarPlaceholder),
                contentScale = ContentScale.Crop,
                filterQuality = FilterQuality.Medium,
            )
            if (hasFollow) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .offset(y = 44.dp)
                        .debugTestTag("feed_follow_button")
                        .height(24.dp)
                        .fillMaxWidth()
                        .then(
                            if (isFollowed) {
                                // Once followed, the strip gets no click modifier of its own;
                                // before that, its click also depends on the general enabled flag.
                                Modifier
                            } else {
                                Modifier.debounceClick(enabled = enabled, onClick = { onFollowClick() })
                            },
                        ),
                ) {
                    FollowStateButton(
                        Modifier.align(Alignment.TopCenter),
                        isFollowed,
                        followKey,
                        animateFollowStateChanges,
                    )
                }
            }
        }
        // Arguments are positional: icon, text, modifier, icon scale and icon position callback.
        InteractionButton(
            likeIconRes,
            likeText,
            Modifier
                .debugTestTag("feed_like_button")
                .fillMaxWidth()
                .debounceClick(enabled = likeEnabled, onClick = { onLikeClick() }),
            likeIconScale,
            onLikeIconPositioned,
        )
        InteractionButton(
            R.drawable.home_icon_comment,
            commentText,
            Modifier
                .debugTestTag("feed_comment_button")
                .fillMaxWidth()
                .debounceClick(enabled = commentEnabled, onClick = { onCommentClick() }),
        )
        InteractionButton(
            shareIconRes,
            shareText,
            Modifier
                .debugTestTag(shareTestTag)
                .fillMaxWidth()
                .debounceClick(enabled = shareEnabled, onClick = { onShareClick() }),
        )
        // Shown only when characterState is given; its click, its enabled flag and its bounds
        // callback all come from that state object.
        characterState?.let { state ->
            CharacterTraverseEntryButton(
                url = state.fullBodyUrl,
                hasCharacter = state.hasCharacter,
                modifier = Modifier
                    .debugTestTag("feed_character_traverse_button")
                    .fillMaxWidth()
                    .debounceClick(enabled = state.interactiveEnabled, onClick = { state.onClick() }),
                onEntryBoundsChanged = state.onEntryBoundsChanged,
            )
        }
        if (trailingContent != null) {
            trailingContent()
        }
    }
}

/**
 * Splits [available] pixels among the text widths: texts narrower than an even share keep
 * their width, the rest share what is left evenly and never grow past their own width.
 */
private fun allocateClearScreenTextWidthsPx(
    widths: List<Int>,
    available: Int,
): List<Int> {
    // Empty input gives empty output, a budget of zero or less gives 0 for every text, and widths
    // that already fit together are returned unchanged.
    if (widths.isEmpty()) return emptyList()
    if (available <= 0) return List(widths.size) { 0 }
    if (widths.sum() <= available) return widths

    // Sorted ascending by width; result is written back by original index, so the output keeps the
    // input order.
    val result = IntArray(widths.size)
    val indexedWidths = widths.withIndex()
        .sortedBy { it.value }
    var remaining = available
    var remainingCount = indexedWidths.size
    var index = 0
    // Walks from the narrowest text. Each text no wider than an even split of what is left keeps
    // its full width, which raises the split for the rest. Example: widths [30, 100, 80] with 150
    // available: the split of 50 keeps 30, then 120 over 2 gives 60, and 80 > 60 stops the walk.
    while (index < indexedWidths.size) {
        val fairShare = remaining / remainingCount
        val (originalIndex, width) = indexedWidths[index]
        if (width > fairShare) break
        result[originalIndex] = width
        remaining -= width
        remainingCount--
        index++
    }

    // The wider texts share the rest evenly, and the leftover pixels go one each to the first of
    // them in ascending order. Continuing the example, 120 / 2 gives 60 each, so the result is
    // [30, 60, 60]. With 151 available, 121 / 2 is 60 remainder 1, giving [30, 60, 61].
    if (remainingCount > 0) {
        val fairShare = remaining / remainingCount
        var roundRobin = remaining % remainingCount
        for (sortedIndex in index until indexedWidths.size) {
            val extra = if (roundRobin > 0) {
                roundRobin--
                1
            } else {
                0
            }
            val (originalIndex, width) = indexedWidths[sortedIndex]
            result[originalIndex] = minOf(width, fairShare + extra)
        }
    }
    return result.toList()
}

/**
 * Natural width in pixels at the given size and W500 weight. TextMeasurer.measure's default
 * constraints set no width limit, so the text is not wrapped to fit one. Blank text counts as 0
 * without being measured.
 */
private fun measureClearScreenTextWidthPx(
    textMeasurer: TextMeasurer,
    text: String,
    fontSize: TextUnit,
): Int {
    if (text.isBlank()) return 0
    return textMeasurer.measure(
        text = AnnotatedString(text),
        style = TextStyle(
            fontSize = fontSize,
            fontWeight = FontWeight.W500,
        ),
    ).size.width
}

/**
 * Picks a font size and optional per-text width caps for the info items, working in whole pixels.
 */
private fun resolveClearScreenInfoTextLayout(
    textMeasurer: TextMeasurer,
    maxWidth: Dp,
    texts: List<String>,
    density: Density,
): ClearScreenInfoTextLayout {
    // The dp budget is rounded to pixels and clamped at zero.
    val availableWidth = with(density) { maxWidth.roundToPx() }.coerceAtLeast(0)
    val iconWidth = with(density) { ClearScreenInfoItemIconSize.roundToPx() } * texts.size
    // Gaps sit only between items, so there are n − 1 of them, and zero for an empty list.
    val itemGapWidth =
        with(density) { ClearScreenInfoItemGap.roundToPx() } *
            (texts.size - 1).coerceAtLeast(0)
    // Example at density 2: icons take 3 × 64 = 192px, gaps 2 × 24 = 48px, and each non-blank text
    // adds 4px (12px for three), so 252px are spent before any text.
    val nonTextWidth =
        iconWidth +
            itemGapWidth +
            with(density) { ClearScreenInfoItemTextGap.roundToPx() } * texts.count { it.isNotBlank() }
    // forEach is inline, so the return inside leaves this function at the first size whose texts
    // plus fixed parts fit; in that case every item gets a null cap.
    ClearScreenInfoTextFontSizes.forEach { fontSize ->
        val totalTextWidth = texts.sumOf { text ->
            measureClearScreenTextWidthPx(
                textMeasurer = textMeasurer,
                text = text,
                fontSize = fontSize,
            )
        }
        if (totalTextWidth + nonTextWidth <= availableWidth) {
            return ClearScreenInfoTextLayout(
                fontSize = fontSize,
                textMaxWidths = texts.map { null },
            )
        }
    }

    // If the texts do not fit even at the smallest size, cap each one's width so that
    // together they fit into the space that is left.
    val minTextWidths = texts.mapTo(mutableListOf()) { text ->
        measureClearScreenTextWidthPx(
            textMeasurer = textMeasurer,
            text = text,
            fontSize = ClearScreenInfoTextMinFontSize,
        )
    }
    // The texts are measured again at the minimum size, which is also the last size the loop
    // tried.
    val totalMinTextWidth = minTextWidths.sum()
    // Pixels left for text after icons and gaps, never negative. Example: a 194dp budget at
    // density 2 is 388px, leaving 388 − 252 = 136px.
    val availableTextWidth = (availableWidth - nonTextWidth).coerceAtLeast(0)
    // Caps are computed only when the texts overflow that room: narrow texts keep their width and
    // the wider ones share the rest. If every text is blank, the total is 0 and no caps are set,
    // even when the icons alone overflow.
    val textMaxWidths = if (totalMinTextWidth > availableTextWidth) {
        allocateClearScreenTextWidthsPx(
            widths = minTextWidths,
            available = availableTextWidth,
        ).map { widthPx ->
            with(density) { widthPx.toDp() }
        }
    } else {
        texts.map { null }
    }
    // Reached only when the loop found no fitting size, so the font here is always the minimum.
    return ClearScreenInfoTextLayout(
        fontSize = ClearScreenInfoTextMinFontSize,
        textMaxWidths = textMaxWidths,
    )
}

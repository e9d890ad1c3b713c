/*
 * Lays out one feed card in a ConstraintLayout, with an invisible box sized from the layout params
 * standing in for the content area. The optional modules are placed relative to that box or to a
 * progress row that is always present: the segmented indicator, or an empty spacer when there is
 * no indicator. Modules stack upward from that row: the info bar or inspiration bar first, then
 * the same-template button, then the author column above whichever of these was placed. The play
 * icon, same-template button, info bars, author column and rail get interactiveModifier. The
 * progress bar and the rail report their root bounds through module callbacks.
 */
package feed.card

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import kert.AppTheme
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.deeplink.px2dp
import app.model2.FeedLayoutParam
import feed.widget.InspirationBar
import feed.widget.SegmentedProgressIndicator
import feed.widget.StoryPlayIcon
import feed.widget.VideoSaveProgressIndicator
import feature.config.IconResources
import feature.config.LayoutDimens
import kotlin.ranges.coerceIn

/**
 * Feed 卡片的约束布局。
 *
 * 各模块为 null 时不参与布局。
 */
// Progress bar metrics: the bar is 2.5dp tall (the indicator's own default) and sits 8dp below
// the content area.
private val ProgressBarTopPadding = 8.dp
private val ProgressBarHeight = 2.5.dp

/**
 * The default bottomOffset is 8dp + 2.5dp = 10.5dp, the top padding plus bar height given to the
 * indicator below. The spacer drawn when there is no indicator therefore reserves the same strip,
 * and bottomOffset also feeds the vertical position of the save-progress indicator.
 */
@Composable
fun FeedCardConstraintLayout(
    layoutParams: FeedLayoutParam,
    modifier: Modifier = Modifier,
    bottomOffset: Dp = ProgressBarTopPadding + ProgressBarHeight,
    interactiveModifier: Modifier = Modifier,
    author: FeedCardAuthorModule? = null,
    authorBadge: FeedCardAuthorBadgeModule? = null,
    interactionRail: FeedCardInteractionRailModule? = null,
    inspiration: FeedCardInspirationModule? = null,
    clearScreenInfo: FeedCardClearScreenInfoModule? = null,
    pageIndicator: FeedCardProgressModule? = null,
    playIcon: FeedCardPlayIconModule? = null,
    sameTemplateButton: FeedCardSameTemplateButtonModule? = null,
    saveProgress: FeedCardSaveProgressModule? = null,
    overlay: (@Composable () -> Unit)? = null,
) {
    // The caller's modifier comes first, so fillMaxSize applies after whatever sizing or padding
    // the caller chained.
    ConstraintLayout(modifier = modifier.fillMaxSize()) {
        // All eight refs are created even when their modules are absent. Constraints below only
        // link to a module's ref inside a branch where that module is non-null, so nothing anchors
        // to a ref that was never placed.
        val (
            contentRef,
            progressRef,
            authorRef,
            railRef,
            sameTemplateRef,
            infoBarRef,
            playIconRef,
            saveProgressRef,
        ) = createRefs()

        // This box has no content and draws nothing. It only reserves the content rectangle that
        // the play icon, progress row and save indicator anchor to, sized from the px2dp-converted
        // width and height.
        Box(
            Modifier
                .constrainAs(contentRef) {
                    // Only top and start are linked, so the fixed width and height decide the
                    // box's extent. The top margin moves it down from the card's top edge.
                    top.linkTo(parent.top, margin = layoutParams.topMargin.px2dp.dp)
                    start.linkTo(parent.start)
                }
                .height(layoutParams.height.px2dp.dp)
                .width(layoutParams.width.px2dp.dp)
        )

        if (playIcon != null) {
            StoryPlayIcon(
                Modifier
                    .then(interactiveModifier)
                    .constrainAs(playIconRef) {
                        // Centered on the content box rather than on the parent, so the icon
                        // follows the content when topMargin pushes it down.
                        centerTo(contentRef)
                    },
                playIcon.autoPlayStatus,
            )
        }

        if (sameTemplateButton != null) {
            Row(
                modifier = Modifier
                    .then(interactiveModifier)
                    .constrainAs(sameTemplateRef) {
                        // Anchored 12dp in from the start edge, with its bottom on the progress
                        // row's top, the same anchor the info bars use.
                        start.linkTo(parent.start, margin = 12.dp)
                        bottom.linkTo(progressRef.top)
                    }
                    .border(0.5.dp, AppTheme.colors.outline, RoundedCornerShape(28.dp))
                    .background(AppTheme.colors.surface, RoundedCornerShape(28.dp))
                    .debounceClick(
                        enabled = sameTemplateButton.interactiveEnabled,
                        onClick = { sameTemplateButton.onClick() },
                    )
                    .height(LayoutDimens.sameTemplateButtonHeight)
                    .padding(start = 7.dp, end = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Decorative icon: with contentDescription null, accessibility services skip it
                // and read only the title.
                Image(
                    painterResource(IconResources.getMakeSameCardIconRes()),
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                )
                // The title is held to one line and ellipsized, so a long title cannot make the
                // pill taller than sameTemplateButtonHeight.
                Text(
                    text = sameTemplateButton.title,
                    color = AppTheme.colors.onSurface,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500,
                    lineHeight = 22.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }

        // With a top inset the progress bar hangs under the content area, otherwise it sits on
        // the bottom edge.
        val hasInset = layoutParams.topMargin > 0f || layoutParams.picExtraTopMargin > 0f
        // Both the indicator and the spacer branch below reuse this one constrained modifier, so
        // whichever is composed occupies progressRef.
        val progressModifier = Modifier.constrainAs(progressRef) {
            start.linkTo(parent.start)
            // For example, a topMargin of 0 with a picExtraTopMargin of 0 pins the row to the
            // parent's bottom. Either margin above 0 hangs it under the content box.
            // picExtraTopMargin is used only for this choice and does not move the content box.
            if (hasInset) {
                top.linkTo(contentRef.bottom)
            } else {
                bottom.linkTo(parent.bottom)
            }
        }
        // alphaProvider is called inside the graphicsLayer block rather than during composition.
        // The bounds callback fires with root coordinates whenever the bar's global position
        // changes.
        if (pageIndicator != null) {
            // segmentProgress is clamped before use: 1.3 becomes 1f and -0.2 becomes 0f. The 12dp
            // side padding sits inside the content-width bar.
            SegmentedProgressIndicator(
                progressModifier
                    .graphicsLayer { alpha = pageIndicator.alphaProvider() }
                    .onGloballyPositioned { pageIndicator.onProgressBoundsChanged(it.boundsInRoot()) }
                    .width(layoutParams.width.px2dp.dp)
                    .padding(start = 12.dp, top = ProgressBarTopPadding, end = 12.dp),
                pageIndicator.segmentCount,
                pageIndicator.currentSegment,
                pageIndicator.segmentProgress.coerceIn(0f, 1f),
                spacing = 4.dp,
                height = ProgressBarHeight,
            )
        } else {
            // An empty placeholder bottomOffset tall, so modules linked to progressRef.top keep
            // their spacing above the bottom edge.
            Box(progressModifier.height(bottomOffset).width(layoutParams.width.px2dp.dp))
        }

        // clearScreenInfo takes precedence: when it is non-null, inspiration is ignored even if
        // supplied. Both would claim infoBarRef, so at most one of them is ever placed.
        if (clearScreenInfo != null) {
            FeedClearScreenInfoBar(
                modifier = Modifier
                    .then(interactiveModifier)
                    .constrainAs(infoBarRef) {
                        start.linkTo(parent.start)
                        bottom.linkTo(progressRef.top)
                        // The width is pinned to the content width, so the bar spans the card
                        // rather than wrapping its contents.
                        width = Dimension.value(layoutParams.width.px2dp.dp)
                    },
                containerWidth = layoutParams.width.px2dp.dp,
                avatarUrl = clearScreenInfo.avatarUrl,
                nickname = clearScreenInfo.nickname,
                hasFollow = clearScreenInfo.showFollowButton,
                isFollowed = clearScreenInfo.isFollowing,
                followKey = clearScreenInfo.followKey,
                likeIconRes = clearScreenInfo.likeIconRes,
                likeText = clearScreenInfo.likeText,
                commentText = clearScreenInfo.commentText,
                shareIconRes = clearScreenInfo.shareIconRes,
                shareText = clearScreenInfo.shareText,
                trailingContent = clearScreenInfo.trailingContent,
                enabled = clearScreenInfo.interactiveEnabled,
                avatarClickEnabled = clearScreenInfo.avatarInteractiveEnabled,
                likeEnabled = clearScreenInfo.likeInteractiveEnabled,
                commentEnabled = clearScreenInfo.commentInteractiveEnabled,
                shareEnabled = clearScreenInfo.shareInteractiveEnabled,
                animateFollowStateChanges = clearScreenInfo.animateFollowStateChanges,
                onAvatarClick = clearScreenInfo.onAvatarClick,
                onFollowClick = clearScreenInfo.onFollowClick,
                onLikeClick = clearScreenInfo.onLikeClick,
                onCommentClick = clearScreenInfo.onCommentClick,
                onShareClick = clearScreenInfo.onShareClick,
            )
        } else if (inspiration != null) {
            // The debug test tag is added only when testTagType is non-null; a value of 3 yields
            // the tag feed_inspiration_type_3.
            Box(
                Modifier
                    .then(inspiration.testTagType?.let { Modifier.debugTestTag("feed_inspiration_type_$it") } ?: Modifier)
                    .then(interactiveModifier)
                    .constrainAs(infoBarRef) {
                        start.linkTo(parent.start)
                        bottom.linkTo(progressRef.top)
                        width = Dimension.value(layoutParams.width.px2dp.dp)
                    }
            ) {
                // A null background or content color from the module falls back to the theme's
                // barBackground or barContent.
                InspirationBar(
                    modifier = Modifier.fillMaxWidth(),
                    title = inspiration.title,
                    leadingIconRes = inspiration.leadingIconRes,
                    leadingIconSize = inspiration.leadingIconSize,
                    backgroundColor = inspiration.backgroundColor ?: AppTheme.colors.barBackground,
                    contentColor = inspiration.contentColor ?: AppTheme.colors.barContent,
                    animateTitle = inspiration.animateTitleChange,
                    animateContent = inspiration.animateContentChange,
                    showArrow = inspiration.showTrailingArrow,
                    startPadding = inspiration.startPadding,
                    endPadding = inspiration.endPadding,
                    itemGap = inspiration.itemGap,
                    traverse = inspiration.useTraverseCardStack,
                    imageUrl = inspiration.traverseCharacterImageUrl,
                    onClick = inspiration.onClick,
                )
            }
        }

        // One column holds both pieces, so the badge always renders directly above the author
        // label when both are present.
        if (author != null || authorBadge != null) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .then(interactiveModifier)
                    .constrainAs(authorRef) {
                        start.linkTo(parent.start)
                        // Priority follows the stacking order: the same-template button wins, then
                        // whichever info bar was placed, then the progress row. Each link only
                        // targets a ref whose module was composed.
                        when {
                            sameTemplateButton != null -> bottom.linkTo(sameTemplateRef.top)
                            clearScreenInfo != null || inspiration != null -> bottom.linkTo(infoBarRef.top)
                            else -> bottom.linkTo(progressRef.top)
                        }
                    }
            ) {
                if (authorBadge != null) {
                    Text(
                        text = authorBadge.title,
                        modifier = Modifier
                            .padding(start = 12.dp)
                            .background(AppTheme.colors.surface, CircleShape)
                            .padding(horizontal = 8.dp, vertical = 6.dp),
                        color = AppTheme.colors.onSurface,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W500,
                    )
                }
                if (author != null) {
                    FeedAuthorLabel(
                        nickname = author.nickname,
                        enabled = author.interactiveEnabled,
                        trailingTag = author.trailingTag,
                        onClick = author.onClick,
                    )
                }
            }
        }

        // Composed after the author column and before the rail and save indicator. In draw order
        // it therefore lies above the earlier modules and beneath those two.
        overlay?.invoke()

        // The rail reports its root bounds through onBoundsChanged each time its global position
        // changes.
        if (interactionRail != null) {
            FeedInteractionRail(
                modifier = Modifier
                    .then(interactiveModifier)
                    .onGloballyPositioned { interactionRail.onBoundsChanged(it.boundsInRoot()) }
                    .constrainAs(railRef) {
                        // Pinned to the end edge with its bottom on the progress row. It has no
                        // link to the author or info bar refs, so it does not move when those
                        // modules appear or disappear.
                        end.linkTo(parent.end)
                        bottom.linkTo(progressRef.top)
                    },
                avatarUrl = interactionRail.avatarUrl,
                hasFollow = interactionRail.showFollowButton,
                isFollowed = interactionRail.isFollowing,
                followKey = interactionRail.followKey,
                likeIconRes = interactionRail.likeIconRes,
                likeText = interactionRail.likeText,
                commentText = interactionRail.commentText,
                shareIconRes = interactionRail.shareIconRes,
                shareText = interactionRail.shareText,
                shareTestTag = interactionRail.shareTestTag,
                characterState = interactionRail.characterTraverse,
                trailingContent = interactionRail.trailingContent,
                enabled = interactionRail.interactiveEnabled,
                avatarClickEnabled = interactionRail.avatarInteractiveEnabled,
                likeEnabled = interactionRail.likeInteractiveEnabled,
                commentEnabled = interactionRail.commentInteractiveEnabled,
                shareEnabled = interactionRail.shareInteractiveEnabled,
                likeIconScale = interactionRail.likeIconAlpha,
                animateFollowStateChanges = interactionRail.animateFollowStateChanges,
                onAvatarClick = interactionRail.onAvatarClick,
                onFollowClick = interactionRail.onFollowClick,
                onLikeClick = interactionRail.onLikeClick,
                onCommentClick = interactionRail.onCommentClick,
                onShareClick = interactionRail.onShareClick,
                onLikeIconPositioned = interactionRail.onLikeIconPositionChanged,
            )
        }

        if (saveProgress != null) {
            // anchorLayoutParams, when set, lets the indicator be centered against different
            // geometry than the card's own layout params.
            val params = saveProgress.anchorLayoutParams ?: layoutParams
            // 卡片整体高度的一半
            val centerY = (params.topMargin.px2dp.dp + (params.height.px2dp.dp + bottomOffset)) / 2
            VideoSaveProgressIndicator(
                saveProgress.phase,
                saveProgress.startedAtMs,
                Modifier
                    .constrainAs(saveProgressRef) {
                        centerHorizontallyTo(parent)
                        // The margin positions the indicator's top edge, not its center. For
                        // example, converted values of topMargin 40dp and height 600dp with the
                        // default bottomOffset of 10.5dp give (40 + 610.5) / 2 = 325.25dp from the
                        // parent top.
                        top.linkTo(parent.top, margin = centerY)
                    }
                    .graphicsLayer { alpha = saveProgress.alpha },
            )
        }
    }
}

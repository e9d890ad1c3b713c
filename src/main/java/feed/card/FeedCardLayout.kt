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
@Composable
fun FeedCardConstraintLayout(
    layoutParams: FeedLayoutParam,
    modifier: Modifier = Modifier,
    bottomOffset: Dp = LayoutDimens.progressBarTopPadding + LayoutDimens.progressBarHeight,
    itemModifier: Modifier = Modifier,
    authorModule: FeedCardAuthorModule? = null,
    authorBadge: FeedCardAuthorBadgeModule? = null,
    interactionRail: FeedCardInteractionRailModule? = null,
    inspiration: FeedCardInspirationModule? = null,
    clearScreenInfo: ClearScreenInfoModule? = null,
    progress: FeedCardProgressModule? = null,
    playIcon: FeedCardPlayIconModule? = null,
    sameTemplateButton: FeedCardSameTemplateButtonModule? = null,
    saveProgress: FeedCardSaveProgressModule? = null,
    overlay: (@Composable () -> Unit)? = null,
) {
    ConstraintLayout(modifier = modifier.fillMaxSize()) {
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

        Box(
            Modifier
                .constrainAs(contentRef) {
                    top.linkTo(parent.top, margin = layoutParams.paddingTop.px2dp.dp)
                    start.linkTo(parent.start)
                }
                .height(layoutParams.height.px2dp.dp)
                .width(layoutParams.width.px2dp.dp)
        )

        if (playIcon != null) {
            StoryPlayIcon(
                Modifier
                    .then(itemModifier)
                    .constrainAs(playIconRef) {
                        centerTo(contentRef)
                    },
                playIcon.state,
            )
        }

        if (sameTemplateButton != null) {
            Row(
                modifier = Modifier
                    .then(itemModifier)
                    .constrainAs(sameTemplateRef) {
                        start.linkTo(parent.start, margin = 12.dp)
                        bottom.linkTo(progressRef.top)
                    }
                    .border(0.5.dp, AppTheme.colors.outline, RoundedCornerShape(28.dp))
                    .background(AppTheme.colors.surface, RoundedCornerShape(28.dp))
                    .debounceClick(
                        enabled = sameTemplateButton.enabled,
                        onClick = { sameTemplateButton.onClick() },
                    )
                    .height(LayoutDimens.sameTemplateButtonHeight)
                    .padding(start = 7.dp, end = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painterResource(IconResources.sameTemplateIcon),
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                )
                Text(
                    text = sameTemplateButton.text,
                    color = AppTheme.colors.onSurface,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500,
                    lineHeight = 22.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }

        // 进度条向上偏移底部内边距
        val progressOffset = layoutParams.paddingBottom.px2dp.dp * -1f
        val hasInset = layoutParams.offsetTop > 0f || layoutParams.paddingTop > 0f
        val progressModifier = Modifier.constrainAs(progressRef) {
            start.linkTo(parent.start)
            if (hasInset) {
                top.linkTo(contentRef.bottom, margin = progressOffset)
            } else {
                bottom.linkTo(parent.bottom)
            }
        }
        if (progress != null) {
            SegmentedProgressIndicator(
                progressModifier
                    .graphicsLayer { alpha = progress.alpha }
                    .onGloballyPositioned { progress.onPositioned(it) }
                    .padding(start = 12.dp, top = LayoutDimens.progressBarTopPadding, end = 12.dp),
                progress.segmentCount,
                progress.currentIndex,
                progress.progress.coerceIn(0f, 1f),
                segmentSpacing = 4.dp,
                barHeight = LayoutDimens.progressBarHeight,
            )
        } else {
            Box(progressModifier.height(bottomOffset).width(layoutParams.width.px2dp.dp))
        }

        if (clearScreenInfo != null) {
            FeedClearScreenInfoBar(
                Modifier
                    .then(itemModifier)
                    .constrainAs(infoBarRef) {
                        start.linkTo(parent.start)
                        bottom.linkTo(progressRef.top)
                        width = Dimension.value(layoutParams.width.px2dp.dp)
                    },
                layoutParams.width.px2dp.dp,
                clearScreenInfo.title,
                clearScreenInfo.subtitle,
                clearScreenInfo.avatarUrl,
                clearScreenInfo.authorName,
                clearScreenInfo.publishTime,
                clearScreenInfo.tags,
                clearScreenInfo.musicName,
                clearScreenInfo.location,
                clearScreenInfo.isExpanded,
                clearScreenInfo.onExpandChange,
                clearScreenInfo.trailingContent,
                clearScreenInfo.onAuthorClick,
                clearScreenInfo.onTagClick,
                clearScreenInfo.onMusicClick,
                clearScreenInfo.onLocationClick,
                clearScreenInfo.onTitleClick,
                clearScreenInfo.titleMaxLines,
                clearScreenInfo.textColor,
                clearScreenInfo.backgroundColor,
                clearScreenInfo.showAuthor,
                clearScreenInfo.showMusic,
                clearScreenInfo.onLayout,
            )
        } else if (inspiration != null) {
            Box(
                Modifier
                    .then(inspiration.type?.let { Modifier.debugTestTag("feed_inspiration_type_$it") } ?: Modifier)
                    .then(itemModifier)
                    .constrainAs(infoBarRef) {
                        start.linkTo(parent.start)
                        bottom.linkTo(progressRef.top)
                        width = Dimension.value(layoutParams.width.px2dp.dp)
                    }
            ) {
                InspirationBar(
                    Modifier.fillMaxWidth(),
                    inspiration.text,
                    inspiration.iconRes,
                    inspiration.cornerRadius,
                    inspiration.backgroundColor ?: AppTheme.colors.outline,
                    inspiration.textColor ?: AppTheme.colors.onSurface,
                    inspiration.showArrow,
                    inspiration.onClick,
                    inspiration.onClose,
                    inspiration.onExpose,
                    inspiration.actionText,
                    inspiration.onActionClick,
                    inspiration.isLoading,
                    inspiration.leadingIcon,
                    inspiration.trailingIcon,
                )
            }
        }

        if (authorModule != null || authorBadge != null) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .then(itemModifier)
                    .constrainAs(authorRef) {
                        start.linkTo(parent.start)
                        if (sameTemplateButton != null) {
                            bottom.linkTo(sameTemplateRef.top)
                        } else {
                            bottom.linkTo(progressRef.top)
                        }
                    }
            ) {
                if (authorBadge != null) {
                    Text(
                        text = authorBadge.text,
                        modifier = Modifier
                            .padding(start = 12.dp)
                            .background(AppTheme.colors.surface, CircleShape)
                            .padding(horizontal = 8.dp, vertical = 6.dp),
                        color = AppTheme.colors.onSurface,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W500,
                    )
                }
                if (authorModule != null) {
                    FeedAuthorLabel(
                        authorModule.name,
                        isVerified = authorModule.isVerified,
                        onClick = authorModule.onClick,
                        maxWidth = authorModule.maxWidth,
                    )
                }
            }
        }

        overlay?.invoke()

        if (interactionRail != null) {
            FeedInteractionRail(
                Modifier
                    .then(itemModifier)
                    .onGloballyPositioned { interactionRail.onPositioned(it) }
                    .constrainAs(railRef) {
                        end.linkTo(parent.end)
                        bottom.linkTo(progressRef.top)
                    },
                interactionRail.avatarUrl,
                interactionRail.isFollowing,
                interactionRail.likeCount,
                interactionRail.isLiked,
                interactionRail.commentCount,
                interactionRail.shareCount,
                interactionRail.collectCount,
                interactionRail.isCollected,
                interactionRail.onAvatarClick,
                interactionRail.onFollowClick,
                interactionRail.onLikeClick,
                interactionRail.onCommentClick,
                interactionRail.onShareClick,
                interactionRail.onCollectClick,
                interactionRail.onMoreClick,
                interactionRail.showFollow,
                interactionRail.showLike,
                interactionRail.showComment,
                interactionRail.showShare,
                interactionRail.showCollect,
                interactionRail.showMore,
                interactionRail.isSelf,
                interactionRail.avatarBorderColor,
                interactionRail.iconSize,
                interactionRail.itemSpacing,
            )
        }

        if (saveProgress != null) {
            val params = saveProgress.layoutParams ?: layoutParams
            // 卡片整体高度的一半
            val centerY = (params.paddingTop.px2dp.dp +
                ((params.height.px2dp.dp + params.extraBottom.px2dp.dp) + bottomOffset)) / 2
            VideoSaveProgressIndicator(
                saveProgress.state,
                saveProgress.progress,
                Modifier
                    .constrainAs(saveProgressRef) {
                        centerHorizontallyTo(parent)
                        top.linkTo(parent.top, margin = centerY)
                    }
                    .graphicsLayer { alpha = saveProgress.alpha },
            )
        }
    }
}

/*
 * Renders a static loading placeholder for a story feed card. It draws a grey content area sized
 * by a 0.5625 aspect fit, a right-hand column of avatar and interaction-button placeholders, and a
 * grey bar at the bottom left. Screen, status bar and navigation bar sizes arrive through
 * MonitorScreenHeight. They are turned into pixel geometry in a LoadingCardLayoutParams held as
 * remembered state, and the ConstraintLayout draws only once that state is set. The private
 * helpers build the avatar slot and each icon-and-label button at fixed dp sizes.
 */
package feed.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import app.compose2.MonitorScreenHeight
import app.deeplink.DensityUtils
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import kert.AppTheme
import app.shadow.TextShadowStyle
import padx.AspectSizeHelper

/**
 * Loading 状态的静态占位卡片。
 * 图片灰色占位 + 灰色头像 + 互动按钮，互动文本带阴影。
 */
@Composable
fun StoryFeedLoadingCard(
    modifier: Modifier = Modifier,
    interactiveBottomMargin: Dp = 72.dp
) {
    val density = LocalDensity.current
    // Starts null, so the first composition emits only the measuring block; writing it from the
    // callback triggers a recomposition that draws the card.
    var layoutParams by remember { mutableStateOf<LoadingCardLayoutParams?>(null) }

    // The card area is the screen minus status bar, navigation bar and the interaction margin, all
    // in pixels; for example, 2400 high with a 100 status bar, a 130 navigation bar and 72dp at
    // density 2.5 (180px) leaves cardH at 1990.
    MonitorScreenHeight { screenWidth, screenHeight, statusBarHeight, navigationBarHeight ->
        val interactivePx = with(density) { interactiveBottomMargin.toPx() }
        val cardW = screenWidth.toFloat()
        val cardH = screenHeight - statusBarHeight - navigationBarHeight - interactivePx
        // The fitted width and height are read from offsetX and offsetY; offsetForBottom comes
        // from an identical call, so startY and endY are equal.
        val offset = AspectSizeHelper.calculateAspectSize(0.5625f, cardW, cardH)
        val offsetForBottom = AspectSizeHelper.calculateAspectSize(0.5625f, cardW, cardH)
        val dx = offset.offsetX
        val dy = offset.offsetY
        // Half of the vertical space left free by the fitted content, which centres it in the card
        // area; cardH 1990 with a content height of 1920 gives 35.
        val startY = (cardH - dy) / 2f
        val endY = (cardH - offsetForBottom.offsetY) / 2f
        layoutParams = LoadingCardLayoutParams(
            containerWidth = cardW,
            containerHeight = cardH,
            contentWidth = dx,
            contentHeight = dy,
            topMargin = statusBarHeight.toFloat(),
            picExtraTopMargin = startY,
            interactiveBottomMargin = interactivePx,
            navBarHeight = navigationBarHeight.toFloat(),
            bottomHeight = endY
        )
    }

    // Nothing below this point is emitted until the callback has stored params.
    val params = layoutParams ?: return

    // 互动区距底部的高度：内容区下方留白 + 导航栏 + 互动区底部边距
    val interactiveHeight = params.run {
        // The pixel sum goes through DensityUtils.getPx2dp and the result is used as dp; the right
        // column and bottom bar both take it as their bottom margin, so their lower edges line up.
        DensityUtils.getPx2dp(this.interactiveBottomMargin + navBarHeight + bottomHeight).dp
    }

    ConstraintLayout(modifier = modifier
        .fillMaxSize()) {
        val (content, rightCol, bottomBar) = createRefs()

        // 图片灰色占位，尺寸取按 0.5625 比例适配后的内容区
        Box(
            modifier = Modifier
                .constrainAs(content) {
                    start.linkTo(parent.start)
                    // The top offset adds the status bar height to the centring gap, so the
                    // placeholder sits centred within the area below the status bar.
                    top.linkTo(
                        parent.top,
                        margin = DensityUtils.getPx2dp(params.topMargin + params.picExtraTopMargin).dp
                    )
                }
                .width(DensityUtils.getPx2dp(params.contentWidth).dp)
                .height(DensityUtils.getPx2dp(params.contentHeight).dp)
                .background(AppTheme.colors.placeholder)
        ) {
            ImageLoadingCard(
                radius = DensityUtils.getPx2dp(params.contentWidth).dp
            )
        }

        // 右侧互动列 — 灰色头像 + 互动按钮
        Column(
            modifier = Modifier
                .constrainAs(rightCol) {
                    // Column width 56dp matches each button's fixed 56dp width.
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom, margin = interactiveHeight)
                }
                .width(56.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 头像区 — 灰色圆形头像 + 关注按钮占位。
            LoadingAvatarPlaceholder()

            // 互动按钮：点赞、评论、分享。
            LoadingInteractionButton(
                HomeDrawableIds.home_icon_like,
                stringResource(HomeStringIds.home_feed_like)
            )
            LoadingInteractionButton(
                HomeDrawableIds.home_icon_comment,
                stringResource(HomeStringIds.home_feed_comment)
            )
            LoadingInteractionButton(
                HomeDrawableIds.home_icon_share,
                stringResource(HomeStringIds.home_feed_share)
            )
        }

        // 底部灰色圆角占位条。
        Box(
            modifier = Modifier
                .constrainAs(bottomBar) {
                    start.linkTo(parent.start)
                    bottom.linkTo(parent.bottom, margin = interactiveHeight)
                }
                .width(80.dp)
                .height(20.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(AppTheme.colors.placeholder)
        )
    }
}

// 头像占位：60dp 高的区域，顶部为灰色圆形头像。
@Composable
private fun LoadingAvatarPlaceholder() {
    // The avatar uses 9dp of top padding plus a 36dp circle, 45dp of the 60dp slot; the 24dp
    // bottom box draws nothing and only occupies the lower edge.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
    ) {
        // 灰色圆形头像 — 36dp，顶部留 9dp。
        Box(
            modifier = Modifier
                .padding(top = 9.dp)
                .align(Alignment.TopCenter)
                .size(36.dp)
                .clip(CircleShape)
                .background(AppTheme.colors.placeholder)
        )

        // 关注小加号区域占位。
        Box(
            modifier = Modifier
                .height(24.dp)
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
        )
    }
}

// 互动按钮占位：56x70 区域，顶部图标，底部单行文字。
@Composable
private fun LoadingInteractionButton(
    iconResId: Int,
    label: String
) {
    // Padding of 6, 4, 6 and 8dp leaves a 44x58dp inner area for the icon and label.
    Box(
        modifier = Modifier
            .width(56.dp)
            .height(70.dp)
            .padding(start = 6.dp, top = 4.dp, end = 6.dp, bottom = 8.dp)
    ) {
        // Size is set before padding, so the 44dp box draws the icon cropped into its central
        // 30x30dp.
        Image(
            painter = painterResource(iconResId),
            contentDescription = null,
            modifier = Modifier
                .size(44.dp)
                .align(Alignment.TopCenter)
                .padding(7.dp),
            contentScale = ContentScale.Crop
        )

        // Pinned to the bottom of the 58dp inner area, the label row is at least 16dp tall, so it
        // starts at or above 42dp and overlaps the icon box's empty lower padding.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 16.dp)
                .align(Alignment.BottomCenter),
            contentAlignment = Alignment.Center
        ) {
            // Limited to one line, so a longer label is cut at the 44dp width instead of wrapping.
            Text(
                text = label,
                color = AppTheme.colors.overlayText,
                fontSize = 13.sp,
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = TextShadowStyle()
            )
        }
    }
}

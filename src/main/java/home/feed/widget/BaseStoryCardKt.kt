/*
 * Draws a portrait feed card for a story or interactive comic: a cover image cropped to a 9:16
 * frame, with a 60dp gradient strip along the bottom that carries creator, like, play-count or
 * review-status overlays. The three toBaseStoryCardData mappers turn BaseStory,
 * InteractiveComicItem or ItemInfo into one BaseStoryCardData, and the second BaseStoryCard
 * overload renders it. The cover's load state is kept in remembered state that AsyncImage's
 * onState callback updates, and it picks the background color under the cover. convertNumToText
 * formats the view and like counts.
 */
package home.feed.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage
import coil3.compose.AsyncImagePainter

import com.callelor.moment.common.bean.feed.InteractiveComicItem
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.R

import app.color.safeParse
import app.compose2.debounceClick
import app.shadow.TextShadowStyle
import kert.AppTheme
import app.util2.StringResources.getString

import app.model2.InteractiveComicFeedItem
import app.model2.ItemInfo
import app.model2.StoryFeedCardItem

import app.sticker.ProfileReviewIcon

@Composable
fun BaseStoryCard(
    modifier: Modifier = Modifier,
    story: BaseStory,
    playCount: Boolean,
    showCreator: Boolean = false,
    onClick: (() -> Unit)? = null,
    clickable: Boolean = true
) {
    // Only maps the story and passes it on; note that this overload's playCount parameter becomes
    // showPlayCount.
    BaseStoryCard(
        modifier = modifier,
        cardData = story.toBaseStoryCardData(),
        showPlayCount = playCount,
        showCreator = showCreator,
        onClick = onClick,
        clickable = clickable
    )
}

@Composable
fun BaseStoryCard(
    modifier: Modifier = Modifier,
    cardData: BaseStoryCardData,
    showPlayCount: Boolean,
    showCreator: Boolean = false,
    onClick: (() -> Unit)? = null,
    clickable: Boolean = true
) {
    val colors = AppTheme.colors
    // Starts as Empty so the first frame already shows the theme-color placeholder; every onState
    // write triggers recomposition, which recomputes bottomGradientColor.
    val state = remember { mutableStateOf<AsyncImagePainter.State>(AsyncImagePainter.State.Empty) }
    // Keyed on onClick, so the wrapper lambda keeps its identity across recompositions until a
    // different onClick is passed in.
    val handleClick: () -> Unit = remember(onClick) { { onClick?.invoke() } }
    // The clip comes before the border and the click handler, so the cover and its gradient are
    // cut to the same 8dp rounded corners as the border; clicks are enabled only when onClick is
    // non-null and clickable is true.
    val cardModifier = modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(8.dp))
        .border(0.5.dp, colors.borderColor, RoundedCornerShape(8.dp)).debounceClick(
            enabled = onClick != null && clickable,
            onClick = handleClick
        )
    // 图片未加载完成（Empty/Loading）时以主题色作为占位背景
    val bottomGradientColor =
        if (state.value is AsyncImagePainter.State.Loading || state.value is AsyncImagePainter.State.Empty) {
            // Comic cards always pass a null themeColor, so for them this color rests on
            // safeParse's handling with defaultThemeColor as the fallback argument.
            cardData.themeColor.safeParse(colors.defaultThemeColor)
        } else {
            colors.fallbackColor
        }

    Box(modifier = cardModifier, contentAlignment = Alignment.TopStart) {
        // coverUrl is null when a story has no images; aspectRatio 0.5625 makes height equal width
        // divided by 0.5625, e.g. 360dp wide gives 640dp tall, and the background color fills that
        // box behind the image.
        AsyncImage(
            model = OssUrlUtils.toDownloadUrl(cardData.coverUrl),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.5625f)
                .background(bottomGradientColor),
            onState = { state.value = it },
            contentScale = ContentScale.Crop
        )
        // 底部渐变遮罩：顶部为 fallbackColor，底部为主题色（alpha 0.8）
        val gradientBottomColor = cardData.themeColor
            .safeParse(colors.defaultThemeColor)
            .copy(alpha = 0.8f)
        // Because background comes before padding, the gradient covers the full 60dp while the
        // overlay content sits 8dp above the bottom edge.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(60.dp)
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            colors.fallbackColor,
                            gradientBottomColor
                        )
                    )
                )
                .padding(bottom = 8.dp)
        ) {
            // showCreator takes priority: when it is true, neither the review icon nor the play
            // count is drawn, whatever showPlayCount says.
            if (showCreator) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp)
                        .align(Alignment.BottomCenter),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A null creatorName gives empty text rather than "@null"; weight(1f) gives
                    // the name all the width the like counter leaves, so long names are ellipsized
                    // and the counter is never squeezed.
                    Text(
                        text = cardData.creatorName?.let { "@$it" } ?: "",
                        modifier = Modifier.weight(1f),
                        color = colors.textColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W500,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextShadowStyle()
                    )
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(
                            painter = painterResource(
                                if (cardData.liked) {
                                    HomeDrawableIds.home_icon_profile_liked_filled
                                } else {
                                    HomeDrawableIds.home_icon_profile_like_hollow
                                }
                            ),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp)
                        )
                        Text(
                            text = cardData.likes.convertNumToText(),
                            modifier = Modifier.padding(start = 2.dp),
                            color = colors.textColor,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.W500,
                            style = TextShadowStyle(),
                        )
                    }
                }
            } else {
                // In the non-creator layouts the review-status icon always sits at the
                // bottom-left, and the right-hand counter is chosen below.
                ProfileReviewIcon(
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .align(Alignment.BottomStart),
                    reviewStatus = cardData.reviewStatus
                )
                // Chooses between the view count with a play icon and the like count with a like
                // icon at the bottom-right.
                if (showPlayCount) {
                    Row(
                        modifier = Modifier
                            .padding(end = 8.dp)
                            .align(Alignment.BottomEnd),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(
                            painter = painterResource(HomeDrawableIds.icon_play_count),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp)
                        )
                        Text(
                            text = cardData.views.convertNumToText(),
                            modifier = Modifier.padding(start = 2.dp),
                            color = colors.textColor,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.W500,
                            style = TextShadowStyle(),
                        )
                    }
                } else {
                    // Same like icon and count as in the creator layout, placed at the
                    // bottom-right without the name.
                    Row(
                        modifier = Modifier
                            .padding(end = 8.dp)
                            .align(Alignment.BottomEnd),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(
                            painter = painterResource(
                                if (cardData.liked) {
                                    HomeDrawableIds.home_icon_profile_liked_filled
                                } else {
                                    HomeDrawableIds.home_icon_profile_like_hollow
                                }
                            ),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp)
                        )
                        Text(
                            text = cardData.likes.convertNumToText(),
                            modifier = Modifier.padding(start = 2.dp),
                            color = colors.textColor,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.W500,
                            style = TextShadowStyle(),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Values up to 9999, including zero and negatives, are printed as they are; larger values are
 * divided by 10000 and formatted through one of two string resources.
 */
fun Int.convertNumToText(): String {
    //不超过4位数字直接显示，5位及以上以万为单位显示（如1.1万、1万）
    return when {
        this <= 9999 -> this.toString()
        else -> {
            val num = this / 10000f
            // Checks whether the quotient is whole: 20000 gives 2.0, which uses the integer
            // resource with 2, while 12345 gives 1.2345, which is passed as a float to the float
            // resource, whose format string sets how it is rounded.
            if (num.toInt().toFloat() == num) {
                getString(R.string.home_count_wan_int, num.toInt())
            } else {
                getString(R.string.home_count_wan_float, num)
            }
        }
    }
}

/**
 * Cover and theme color both come from the first image only; with an empty images list both are
 * null.
 */
fun BaseStory.toBaseStoryCardData() =
     BaseStoryCardData(
         itemId = storyId,
         creatorName = creator?.nickname,
         coverUrl = images.firstOrNull()?.url,
         themeColor = images.firstOrNull()?.themeColor,
         reviewStatus = reviewStatus,
         views = this.views,
         likes = this.likes,
         liked = this.liked
     )

/**
 * Comics supply their cover URI directly and have no theme color, so the placeholder and gradient
 * depend on the fallback passed to safeParse.
 */
fun InteractiveComicItem.toBaseStoryCardData() =
    BaseStoryCardData(
        itemId = contentId,
        creatorName = creator?.nickname,
        coverUrl = coverUri,
        themeColor = null,
        reviewStatus = reviewStatus,
        views = views,
        liked = liked,
        likes = likes,
    )

/**
 * The when has no else branch, and Kotlin accepts that only because these two branches cover every
 * subtype ItemInfo allows; a new subtype will fail to compile here until it gets a mapping.
 */
fun ItemInfo.toBaseStoryCardData() = when (this) {
    is StoryFeedCardItem -> storyFeedItem.story.toBaseStoryCardData()
    is InteractiveComicFeedItem -> interactiveComic.toBaseStoryCardData()
}

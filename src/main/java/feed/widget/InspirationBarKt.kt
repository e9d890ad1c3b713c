/*
 * Draws a rounded, 48dp-tall feed entry bar in one of two layouts. The standard layout is a
 * leading icon, a one-line title and an optional arrow. The traverse layout is a tilted card
 * stack, a pen icon, the title and a round up-arrow button. InspirationBar packs its visual inputs
 * into an InspirationBarContentState, then either crossfades the whole row when that state changes
 * or draws it directly, optionally fading only the title. InspirationBarRow chooses the layout
 * from traverse; both layouts share InspirationBarTitle and the same fade timing.
 * TraverseCardStack places two side cards under a main card that shows the remote image or a
 * fallback drawable.
 */
package feed.widget

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.HomeDrawableIds
import feature.config.IconResources
import app.compose2.debounceClick
import app.compose2.debugTestTag
import kert.AppTheme
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Shared by the whole-content crossfade and both title crossfades, so every transition in the bar
 * lasts the same 300 ms.
 */
private const val INSPIRATION_BAR_TITLE_CROSSFADE_DURATION_MS = 300

/**
 * Control points (0,0) and (0.2,1) make each fade move quickly at first and slow into its end.
 */
private val InspirationBarTitleCrossfadeEasing = CubicBezierEasing(0f, 0f, 0.2f, 1f)

@Composable
fun InspirationBar(
    modifier: Modifier = Modifier,
    title: String,
    leadingIconRes: Int = IconResources.getFeedInspirationIconRes(),
    leadingIconSize: Dp = 32.dp,
    backgroundColor: Color = AppTheme.colors.barBackground,
    contentColor: Color = AppTheme.colors.barContent,
    animateTitle: Boolean = false,
    animateContent: Boolean = false,
    showArrow: Boolean = true,
    startPadding: Dp = 8.dp,
    endPadding: Dp = 16.dp,
    itemGap: Dp = 8.dp,
    traverse: Boolean = false,
    imageUrl: String? = null,
    onClick: () -> Unit = {}
) {
    // Bundles the visual inputs into one value so the content crossfade can treat a change in any
    // of them as a new target; traverse, imageUrl and onClick stay outside it and are passed
    // through unchanged.
    val contentState = InspirationBarContentState(
        title = title,
        leadingIconRes = leadingIconRes,
        leadingIconSize = leadingIconSize,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        showTrailingArrow = showArrow,
        startPadding = startPadding,
        endPadding = endPadding,
        itemGap = itemGap
    )

    if (animateContent) {
        // Crossfade keeps the old state composed while fading to the new one whenever the target
        // compares unequal. The caller's modifier sizes the container and each faded copy fills
        // its width. animateTitle is forced off inside, so the title is not faded a second time
        // within an already fading row.
        Crossfade(
            targetState = contentState,
            modifier = modifier,
            animationSpec = tween(
                durationMillis = INSPIRATION_BAR_TITLE_CROSSFADE_DURATION_MS,
                easing = InspirationBarTitleCrossfadeEasing
            ),
            label = "InspirationBarContent"
        ) { animatedState ->
            InspirationBarRow(
                state = animatedState,
                animateTitle = false,
                modifier = Modifier.fillMaxWidth(),
                onClick = onClick,
                traverse = traverse,
                imageUrl = imageUrl
            )
        }
    } else {
        // Without content animation, animateTitle alone decides whether the title text fades on
        // change.
        InspirationBarRow(
            state = contentState,
            animateTitle = animateTitle,
            modifier = modifier,
            onClick = onClick,
            traverse = traverse,
            imageUrl = imageUrl
        )
    }
}

@Composable
private fun InspirationBarRow(
    state: InspirationBarContentState,
    animateTitle: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    traverse: Boolean = false,
    imageUrl: String? = null
) {
    // The traverse layout reads only the title and background color from state; its icons,
    // spacing, paddings and title color are fixed.
    if (traverse) {
        TraverseInspirationBarRow(
            state = state,
            animateTitle = animateTitle,
            modifier = modifier,
            onClick = onClick,
            imageUrl = imageUrl
        )
        // Returning here keeps the standard row from also being composed.
        return
    }

    // Clipping before the background rounds the fill; a 28dp radius on a 48dp height gives fully
    // rounded ends. Padding comes after the click modifier, so the padded edges lie inside the
    // element the handler is attached to.
    Row(
        modifier = modifier
            .debugTestTag("feed_inspiration_button")
            .height(48.dp)
            .clip(RoundedCornerShape(28.dp))
            .background(state.backgroundColor)
            .debounceClick { onClick() }
            .padding(start = state.startPadding, end = state.endPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null content description marks the icon as decorative for accessibility.
        Image(
            painter = painterResource(id = state.leadingIconRes),
            contentDescription = null,
            modifier = Modifier.size(state.leadingIconSize)
        )
        Spacer(modifier = Modifier.width(state.itemGap))
        if (animateTitle) {
            // weight(1f) gives the title all width left after the icon, gap and arrow, so a long
            // title is cut off instead of pushing the arrow out of the row.
            Crossfade(
                targetState = state.title,
                modifier = Modifier.weight(1f),
                animationSpec = tween(
                    durationMillis = INSPIRATION_BAR_TITLE_CROSSFADE_DURATION_MS,
                    easing = InspirationBarTitleCrossfadeEasing
                ),
                label = "InspirationBarTitle"
            ) { animatedTitle ->
                InspirationBarTitle(
                    title = animatedTitle,
                    color = state.contentColor,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        } else {
            InspirationBarTitle(
                title = state.title,
                color = state.contentColor,
                modifier = Modifier.weight(1f)
            )
        }
        // The arrow is tinted with the same content color as the title.
        if (state.showTrailingArrow) {
            Icon(
                painter = painterResource(id = HomeDrawableIds.home_icon_entry_arrow_right),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = state.contentColor
            )
        }
    }
}

@Composable
internal fun InspirationBarTitle(
    title: String,
    color: Color,
    modifier: Modifier = Modifier
) {
    // maxLines 1 with softWrap off keeps the title on a single line, and Ellipsis ends overlong
    // text with "…".
    Text(
        text = title,
        modifier = modifier,
        color = color,
        fontSize = 15.sp,
        fontWeight = FontWeight.W500,
        lineHeight = 22.sp,
        maxLines = 1,
        softWrap = false,
        overflow = TextOverflow.Ellipsis
    )
}

@Composable
private fun TraverseInspirationBarRow(
    state: InspirationBarContentState,
    animateTitle: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
    imageUrl: String?
) {
    // Only end padding is set, so the card stack starts flush with the bar's rounded left edge.
    Row(
        modifier = modifier
            .debugTestTag("feed_inspiration_button")
            .height(48.dp)
            .clip(RoundedCornerShape(28.dp))
            .background(state.backgroundColor)
            .debounceClick { onClick() }
            .padding(end = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        TraverseCardStack(imageUrl = imageUrl)
        Spacer(modifier = Modifier.width(3.dp))
        // Color.Unspecified draws the drawable in its own colors instead of tinting it.
        Icon(
            painter = painterResource(HomeDrawableIds.home_icon_traverse_pen),
            contentDescription = null,
            modifier = Modifier
                .size(20.dp)
                .align(Alignment.CenterVertically),
            tint = Color.Unspecified
        )
        Spacer(modifier = Modifier.width(4.dp))
        // The title behaves as in the standard row but always uses the theme's traverseTitle
        // color, not state.contentColor.
        if (animateTitle) {
            Crossfade(
                targetState = state.title,
                modifier = Modifier.weight(1f),
                animationSpec = tween(
                    durationMillis = INSPIRATION_BAR_TITLE_CROSSFADE_DURATION_MS,
                    easing = InspirationBarTitleCrossfadeEasing
                ),
                label = "TraverseInspirationBarTitle"
            ) { animatedTitle ->
                InspirationBarTitle(
                    title = animatedTitle,
                    color = AppTheme.colors.traverseTitle,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        } else {
            InspirationBarTitle(
                title = state.title,
                color = AppTheme.colors.traverseTitle,
                modifier = Modifier.weight(1f)
            )
        }
        Spacer(modifier = Modifier.width(6.dp))
        // A 32dp box clipped to 16dp corners forms a circle behind the up arrow.
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(AppTheme.colors.traverseArrowBackground),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(HomeDrawableIds.home_icon_entry_arrow_up),
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = Color.Unspecified
            )
        }
    }
}

@Composable
private fun TraverseCardStack(
    imageUrl: String?
) {
    // Worked numbers for the tilt of -6°: sin ≈ -0.1045, so rotatedWidth ≈ 0.1045 × 12 ≈ 1.25. cos
    // ≈ 0.9945, so rotatedHeight ≈ 17.31 + 1.25 + 6 ≈ 24.56. The resulting offset is about 24 −
    // 24.56 ≈ -0.56dp, which lifts the stack slightly.
    val traverseTiltRad = Math.toRadians(-6.0)
    val rotatedWidth = abs(sin(traverseTiltRad)) * 12.0
    val rotatedHeight = abs(cos(traverseTiltRad)) * 17.4 + rotatedWidth + 6
    // Vertical shift of the stack, derived from the tilted main card's extent
    val traverseCardStackOffsetY = (24 - rotatedHeight).toFloat().dp

    // requiredSize fixes the stack at 64 by 48 dp whatever the row's constraints. The offset only
    // moves where it is drawn, not the space it takes in the row.
    Box(
        modifier = Modifier
            .requiredSize(width = 64.dp, height = 48.dp)
            .offset(y = traverseCardStackOffsetY),
        contentAlignment = Alignment.Center
    ) {
        // Children are drawn in order, so both side cards sit behind the main card. Offset is
        // applied before rotate, so each card is moved first and then turned about its own center.
        TraverseSideCard(
            modifier = Modifier
                .offset(x = (-11).dp, y = 2.5.dp)
                .rotate(-30f)
        )
        TraverseSideCard(
            modifier = Modifier
                .offset(x = 12.dp, y = 2.dp)
                .rotate(24f)
        )
        TraverseMainCard(
            imageUrl = imageUrl,
            modifier = Modifier.rotate(-6f)
        )
    }
}

@Composable
private fun TraverseSideCard(
    modifier: Modifier
) {
    val cardShape = RoundedCornerShape(6.dp)
    // The border uses the same shape as the clip, so the outline follows the rounded corners.
    Box(
        modifier = modifier
            .requiredSize(width = 27.9.dp, height = 36.dp)
            .clip(cardShape)
            .background(AppTheme.colors.sideCardBackground)
            .border(
                width = 2.dp,
                color = AppTheme.colors.sideCardBorder,
                shape = cardShape
            )
    )
}

@Composable
private fun TraverseMainCard(
    imageUrl: String?,
    modifier: Modifier
) {
    val cardShape = RoundedCornerShape(6.dp)
    // One painter serves as the image for a blank URL and as the loading placeholder and error
    // image.
    val fallbackPainter = painterResource(HomeDrawableIds.icon_interactive_remix_role_fallback)
    // The border uses the fill color, and the 2dp padding after it leaves a solid 2dp frame. The
    // inner clip radius of 4dp equals 6 − 2, so the image corners follow the frame's inner curve.
    Box(
        modifier = modifier
            .requiredSize(width = 36.dp, height = 46.8.dp)
            .clip(cardShape)
            .background(AppTheme.colors.barContent)
            .border(
                width = 2.dp,
                color = AppTheme.colors.barContent,
                shape = cardShape
            )
            .padding(2.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // A null or whitespace-only URL skips loading and shows the fallback at once.
        if (imageUrl.isNullOrBlank()) {
            Image(
                painter = fallbackPainter,
                contentDescription = null,
                modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(4.dp)),
                contentScale = ContentScale.Crop
            )
        } else {
            // The fallback shows while the image loads and stays if loading fails.
            AsyncImage(
                model = OssUrlUtils.toDownloadUrl(imageUrl),
                contentDescription = null,
                modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(4.dp)),
                placeholder = fallbackPainter,
                error = fallbackPainter,
                contentScale = ContentScale.Crop
            )
        }
        // Declared after the image, so it draws on top. It covers the bottom 24dp inside the
        // padding, fading cardShade from transparent to 80% alpha behind the centered icon.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(24.dp)
                .background(
                    brush = Brush.verticalGradient(
                        listOf(
                            AppTheme.colors.cardShade.copy(alpha = 0f),
                            AppTheme.colors.cardShade.copy(alpha = 0.8f)
                        )
                    )
                ),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(HomeDrawableIds.home_icon_dubbing_switch),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color.Unspecified
            )
        }
    }
}

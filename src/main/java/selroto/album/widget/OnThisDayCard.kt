/*
 * Builds a home-screen entry row with two caller-supplied slots stacked on the left and, taking
 * about two thirds of the width, a card showing the first memory from an OnThisDay value. The card
 * stacks several layers: a cropped photo (or a placeholder drawable when there is no memory), a
 * top mask, a fixed title with a date subtitle, and a "more" icon. Tapping the icon sets local
 * state that shows a hide menu placed at the icon's last measured root position, and that menu is
 * given the caller's hide callback.
 */
package selroto.album.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.allowHardware
import coil3.request.allowRgb565
import coil3.request.crossfade
import coil3.size.Precision
import compose.widget.MaskView
import app.compose2.debounceClick
import app.gallery.MediaStoreFile
import app.media.OnThisDay
import com.callelor.moment.home.HomeDrawableIds
import java.util.Date
import kert.AppTheme
import laro.DateFormatCache

/**
 * Renders a single memory card. Inside the Box, later children draw on top of earlier ones, so the
 * order is image, mask, text, icon, then the menu.
 */
@Composable
private fun OnThisDayCard(
    modifier: Modifier = Modifier,
    imageSize: Int,
    onThisDayData: OnThisDay,
    onHideClick: () -> Unit
) {
    // Only the first entry is shown. An empty list gives null here, which selects the placeholder
    // image and the fallback subtitle.
    val onThisDay = onThisDayData.onThisDayDataList.firstOrNull()
    val title = "往年今日"
    val subtitle = onThisDay.toOnThisDaySubtitle()

    val density = LocalDensity.current
    var showHideMenu by remember { mutableStateOf(false) }
    // Holds the icon's root position in pixels. It stays at zero until the icon has been laid out
    // once.
    var iconPos by remember { mutableStateOf(IntOffset.Zero) }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(AppTheme.colors.background),
        contentAlignment = Alignment.TopStart
    ) {
        if (onThisDay == null) {
            AsyncImage(
                model = HomeDrawableIds.home_icon_on_this_day_placeholder,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            val context = LocalContext.current
            // The same key is used for the placeholder and the memory cache, so an image already
            // cached for this id shows at once. Entries with equal ids share one cache slot.
            val cacheKey = "on_this_day_${onThisDay.id}"
            val request = ImageRequest.Builder(context)
                .data(onThisDay.uri)
                .size(imageSize * 2, imageSize * 2)
                .allowRgb565(true)
                .precision(Precision.INEXACT)
                .placeholderMemoryCacheKey(cacheKey)
                .memoryCacheKey(cacheKey)
                .allowHardware(true)
                .crossfade(false)
                .diskCachePolicy(CachePolicy.ENABLED)
                .networkCachePolicy(CachePolicy.ENABLED)
                .build()
            AsyncImage(
                model = request,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }

        // Sits over the top 64dp of the image and under the title text.
        MaskView(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .align(Alignment.TopCenter),
            startColor = AppTheme.colors.maskColorTop,
            endColor = AppTheme.colors.maskColorBottom
        )

        // The 44dp end padding matches the icon's 44dp box, so text ends before the icon's area
        // instead of running under it.
        Column(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 14.dp, top = 14.dp, end = 44.dp)
                .fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = AppTheme.colors.textColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.W600,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = subtitle,
                color = AppTheme.colors.textColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.W600,
                overflow = TextOverflow.Ellipsis
            )
        }

        Image(
            painter = painterResource(HomeDrawableIds.icon_story_more),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                // Remembers where the icon sits so the hide menu can be anchored there
                .onGloballyPositioned { coords ->
                    iconPos = IntOffset(
                        coords.positionInRoot().x.toInt(),
                        coords.positionInRoot().y.toInt()
                    )
                }
                .padding(top = 6.dp)
                .size(44.dp)
                .padding(horizontal = 12.dp, vertical = 12.dp)
                .debounceClick { showHideMenu = true },
            contentScale = ContentScale.Fit
        )

        if (showHideMenu) {
            val offset = with(density) {
                // Converts the stored pixel position to dp with the current density, because the
                // menu takes a DpOffset.
                DpOffset(iconPos.x.toDp(), iconPos.y.toDp())
            }
            OnThisDayCardHideMenu(
                offset = offset,
                onDismiss = { showHideMenu = false },
                onMenuClicked = onHideClick
            )
        }
    }
}

/**
 * Public entry point that lays out the side slots and the memory card in one row.
 */
@Composable
fun OnThisDayEntryCard(
    modifier: Modifier = Modifier,
    entryStatus: String,
    imageSize: Int,
    onThisDayData: OnThisDay,
    leftTopContent: @Composable ColumnScope.(modifier: Modifier) -> Unit,
    leftBottomContent: @Composable ColumnScope.(modifier: Modifier) -> Unit,
    onEntryShow: (String) -> Unit,
    onThisDayClick: () -> Unit,
    onHideClick: () -> Unit
) {
    // Keyed on entryStatus, so onEntryShow runs on first composition and again only when the
    // status value changes, not on every recomposition.
    LaunchedEffect(entryStatus) { onEntryShow(entryStatus) }

    // The row keeps width to height at 3:2. For example, at 301dp wide the height is about
    // 200.7dp; after the 1dp gap, 300dp is split by weights 1 and 2 into 100 and 200, which leaves
    // the card nearly square.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(1.5f),
        horizontalArrangement = Arrangement.spacedBy(1.dp),
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .wrapContentHeight(),
            verticalArrangement = Arrangement.spacedBy(1.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Both slots get weight 1, so each takes half of the column height minus the 1dp gap.
            leftTopContent(Modifier
                .fillMaxWidth()
                .weight(1f))
            leftBottomContent(Modifier
                .fillMaxWidth()
                .weight(1f))
        }

        // The whole card is clickable through debounceClick, separately from the icon's own click
        // handler.
        OnThisDayCard(
            modifier = Modifier
                .fillMaxHeight()
                .weight(2f)
                .debounceClick { onThisDayClick() },
            imageSize = imageSize,
            onThisDayData = onThisDayData,
            onHideClick = onHideClick
        )
    }
}

// dateTaken is in seconds
private fun MediaStoreFile?.toOnThisDaySubtitle(): String {
    // Reads dateAdded and treats it as seconds. A null receiver, a null value or a value of zero
    // or less returns the fixed fallback text instead.
    val dateTakenMs = this?.dateAdded?.takeIf { it > 0L } ?: return "帮你整理过往的精彩瞬间"
    // Multiplies by 1000 to get milliseconds, so 86400 becomes 86,400,000, then formats the result
    // with a cached year-month-day pattern.
    return DateFormatCache.getDateFormat("yyyy 年 M 月 d 日").format(Date(dateTakenMs * 1000)) ?: ""
}

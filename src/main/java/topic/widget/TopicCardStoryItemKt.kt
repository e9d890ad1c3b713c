/*
 * Draws one story cell in a topic feed. The feed item is turned into story card data, which gives
 * the cover URL, the liked flag and the like count. A TopicShowTracking call is made inside a
 * LaunchedEffect. Inside the cell, a cover image, a bottom gradient mask and a like row are
 * stacked in one Box, and a tap on the cell goes to onFeedItemClick.
 */
package topic.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.model2.ItemInfo
import app.shadow.TextShadowStyle
import coil3.compose.AsyncImage
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.HomeDrawableIds
import compose.widget.MaskView
import home.feed.widget.toBaseStoryCardData
import coil3.request.ImageRequest
import kert.AppTheme

@Composable
fun TopicCardStoryItem(
    feedItem: ItemInfo,
    width: Dp,
    topicId: String,
    topicTitle: String,
    onFeedItemClick: () -> Unit,
) {

    // storyData is derived again on every recomposition and feeds the cover, the like icon and the
    // count below.
    val storyData = feedItem.toBaseStoryCardData()

    // Keyed on feedItem.source, the effect runs when the cell enters composition and again only if
    // source changes, so recompositions with the same source do not repeat the tracking call.
    LaunchedEffect(feedItem.source){
        TopicShowTracking(
            topicId = topicId,
            title = topicTitle,
            item = feedItem
        )
    }

    // aspectRatio 0.5625 sets height to width / 0.5625, so a width of 90.dp gives a height of
    // 160.dp. The clip rounds the corners of every child drawn inside.
    Box(
        modifier = Modifier
            .width(width)
            .aspectRatio(0.5625f)
            .clip(RoundedCornerShape(8.dp))
            .debugTestTag("inspire_topic_work_cell")
            .debounceClick{
                // The handler only forwards to onFeedItemClick, and the cell keeps no click state
                // of its own.
                onFeedItemClick.invoke()
            },
        contentAlignment = Alignment.TopStart
    ) {
        // Box children draw in order, so this image is at the bottom with the mask and like row
        // over it. Crop fills the cell and trims the cover when its aspect ratio differs.
        AsyncImage(
            model = ImageRequest
                .Builder(LocalContext.current)
                .data(OssUrlUtils.toDownloadUrl(storyData.coverUrl))
                .build(),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // A gradient 64.dp tall lies along the bottom edge, behind the like row, which is aligned
        // to the same bottom-end corner.
        MaskView(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .align(Alignment.BottomEnd)
            ,
            startColor = AppTheme.colors.maskTop,
            endColor = AppTheme.colors.maskBottom
        )

        Row(
            modifier = Modifier
                .padding(end = 8.dp, bottom = 8.dp)
                .align(Alignment.BottomEnd)
                ,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The icon follows liked: false shows home_icon_topic_like, and true shows
            // home_icon_profile_liked_filled.
            Image(
                painter = painterResource(
                    if (!storyData.liked) {
                        HomeDrawableIds.home_icon_topic_like
                    } else {
                        HomeDrawableIds.home_icon_profile_liked_filled
                    }
                ),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
            )

            // likes is shown with plain toString, so large counts appear unformatted.
            Text(
                text = storyData.likes.toString(),
                color = AppTheme.colors.textOnCover,
                fontSize = 13.sp,
                style = TextShadowStyle(),
                fontWeight = FontWeight.W500,
                modifier = Modifier.padding(start = 2.dp),
            )
        }
    }
}

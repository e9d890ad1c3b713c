/*
 * Renders a feed card's footer row, with the view count and an icon on the left and the posting
 * date on the right. The date gets a friends-only label when the item is restricted. The card's
 * ItemInfo is first turned into FeedBottomFooterData by toFeedBottomFooterData, so the layout
 * reads only views, createdAt and visibleType, whichever card type it came from.
 */
package feed

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.model2.InteractiveComicFeedItem
import app.model2.ItemInfo
import app.model2.StoryFeedCardItem
import app.shadow.TextShadowStyle

import com.callelor.moment.home.R

import java.util.Date

import kert.AppTheme
import laro.DateFormatCache
import mers.PermissionType2

@Composable
fun FeedBottomFooter(
    feedItem: ItemInfo,
) {
    // SpaceBetween pushes the two children to opposite ends of the 49dp row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(49.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This is recomputed on each recomposition, but it only copies three fields.
        val item = feedItem.toFeedBottomFooterData()
        Row(
            modifier = Modifier
                .padding(start = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null contentDescription keeps the icon out of accessibility announcements, and the
            // count text carries the meaning.
            Image(
                painter = painterResource(id = R.drawable.icon_user_feed_views),
                contentDescription = null,
                modifier = Modifier.size(16.dp)
            )

            // The count is passed as a format argument, so the string resource decides the wording
            // around the number.
            Text(
                text = stringResource(
                    id = R.string.home_story_play_count,
                    item.views.toString()
                ),
                modifier = Modifier.padding(start = 2.dp),
                color = AppTheme.colors.textPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.W500,
                style = TextShadowStyle(),
            )
        }

        // createdAt is in seconds
        val visibility = DateFormatCache.getDateFormat( "yyyy-MM-dd").format(
            Date(item.createdAt * 1000)
        ).let {
            // The seconds-to-millis step above uses Long arithmetic, so 1,700,000,000 becomes
            // 1,700,000,000,000 ms without overflow. Only an exact match with FRIENDS_ONLY's value
            // gets the label, and any other visibleType shows the bare yyyy-MM-dd date.
            if ( item.visibleType == PermissionType2.FRIENDS_ONLY.value) {
                stringResource(
                    id = R.string.home_visibility_friends_visible_date,
                    it
                )
            } else {
                it
            }
        }
        Text(
            text = visibility,
            modifier = Modifier
                .padding( horizontal = 16.dp),
            color = AppTheme.colors.textPrimary,
            fontSize = 13.sp,
            fontWeight = FontWeight.W500
        )
    }
}

/**
 * The when is an expression with no else branch, so it must cover every ItemInfo subtype. A new
 * card type needs its own branch here before this compiles.
 */
private fun ItemInfo.toFeedBottomFooterData(): FeedBottomFooterData {
    return when (this) {
        is StoryFeedCardItem -> FeedBottomFooterData(
            views = storyFeedItem.story.views,
            createdAt = storyFeedItem.story.createdAt,
            visibleType = storyFeedItem.story.visibleType,
        )
        is InteractiveComicFeedItem -> FeedBottomFooterData(
            views = interactiveComic.views,
            createdAt = interactiveComic.createdAt,
            visibleType = interactiveComic.visibleType,
        )
    }
}

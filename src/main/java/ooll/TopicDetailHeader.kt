/*
 * Renders the header of a topic detail screen: a title, a collapsible description and, when the
 * caller allows it and the banner item has a non-blank image URL, a clickable rounded banner
 * image. The outer column's bottom spacing depends on whether a description is present. Showing
 * the banner sends one analytics event per topic id. Banner clicks are debounced and then passed
 * to the caller's callback.
 */
package ooll

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.callelor.moment.common.bean.topic.BannerItem
import com.callelor.moment.common.upload.OssUrlUtils
import analytics.AppLogEventBuilder
import kert.AppTheme
import app.compose2.debounceClick
import app.compose2.debugTestTag
import compose.widget.ExpandableText

@Composable
fun TopicDetailHeader(
    topicId: String,
    title: String,
    description: String,
    showBanner: Boolean,
    item: BannerItem?,
    onBannerClick: () -> Unit,
) {
    // Bottom padding is 12dp when the description has any non-whitespace text and 16dp otherwise,
    // so a description of only spaces counts as empty.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 8.dp,
                top = 24.dp,
                end = 8.dp,
                bottom = if (description.isNotBlank()) 12.dp
                else 16.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // This adds 8dp on each side to the outer 8dp, so the title and description sit 16dp from
        // the edges while the banner sits 8dp from them.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 8.dp,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                modifier=Modifier.debugTestTag("inspire_topic_header_title_label"),
                text = title,
                fontSize = 24.sp,
                fontWeight = FontWeight.W600,
                color = AppTheme.colors.primary,
            )
            // The description is passed even when blank; text longer than four lines starts
            // collapsed.
            ExpandableText(
                modifier = Modifier
                    .debugTestTag("inspire_expand_text")
                    .padding(top = 12.dp),
                content = description,
                maxLines = 4
            )
        }

        if (showBanner) {
            // A null item, a null URL and a blank URL all give null here, so none of them shows a
            // banner or sends an event.
            val bannerUrl = item?.imageUrl?.takeIf { it.isNotBlank() }
            if (bannerUrl != null) {
                // Keyed on topicId, the event is sent when the banner first enters composition and
                // again only if topicId changes or the banner leaves and re-enters composition,
                // not on every recomposition.
                LaunchedEffect(topicId) {
                    AppLogEventBuilder.createEvent(
                        "banner_show",
                        "current_page",
                        "topic_detail",
                    ).apply {
                        putString("banner_id", "")
                        putString("topic_id", topicId)
                    }.send()
                }
                // Padding comes before the click modifier, so the 24dp gap above the image is not
                // clickable, and the height follows from the full width through the fixed aspect
                // ratio.
                Box(
                    modifier = Modifier
                        .debugTestTag("inspire_topic_header_banner_image")
                        .padding(top = 24.dp)
                        .fillMaxWidth()
                        .aspectRatio(5.609375f)
                        .debounceClick {
                            onBannerClick()
                        }
                        .clip(RoundedCornerShape(12.dp)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // FillBounds stretches the image to the box, ignoring the image's own
                    // proportions.
                    AsyncImage(
                        model = OssUrlUtils.toDownloadUrl(bannerUrl),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                }
            }
        }
    }
}

/*
 * Draws the header row of a topic card: a circular icon on the left, a title line with an optional
 * tag badge, an optional one-line subtitle, and an arrow image on the right. Every field is read
 * from the TopicItem passed in. Only the arrow reports a click, through onTopicClick. Colors come
 * from AppTheme, except the badge colors, which are picked by AppFlavorConfig.
 */
package topic.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.config3.AppFlavorConfig
import kert.AppTheme
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import com.callelor.moment.common.bean.topic.TopicItem
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.HomeDrawableIds

/**
 * 话题卡片头部，包含图标、标题/副标题和右箭头入口。
 */
@Composable
fun TopicCardHeader(
    topicItem: TopicItem,
    onTopicClick: () -> Unit,
) {
    // The whole row stays unclickable; taps only reach the arrow at the end.
    Row(
        modifier = Modifier
            .debugTestTag("inspire_topic_header_${topicItem.topicId}")
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 有 iconUrl → 转下载 URL；为空则用 drawable 默认占位。
        val resolvedIconUrl = topicItem.iconUrl.ifEmpty { null }
        // For example, iconUrl "" becomes null and falls back to the drawable id, while a
        // non-empty key is turned into a download URL by OssUrlUtils.
        val iconModel = resolvedIconUrl?.let { OssUrlUtils.toDownloadUrl(it) }
            ?: HomeDrawableIds.home_icon_topic_icon
        val context = LocalContext.current
        // data() takes Any, so one request carries either the URL string or the drawable resource
        // id.
        val imageRequest = ImageRequest.Builder(context).data(iconModel).build()
        //当且仅当是内置的默认topic的icon时才需要染色
        val colorFilter = if (topicItem.iconUrl.isEmpty()) tint(AppTheme.colors.textPrimary) else null
        // The clip comes after the border, so the 1 dp ring is drawn outside the clip. The fill
        // and the cropped image are clipped to the circle. The ring and the fill share
        // iconBackground, so the placeholder edge blends in.
        AsyncImage(
            model = imageRequest,
            contentDescription = null,
            modifier = Modifier
                .size(44.dp)
                .border(1.dp, AppTheme.colors.iconBackground, CircleShape)
                .clip(CircleShape)
                .background(AppTheme.colors.iconBackground),
            contentScale = ContentScale.Crop,
            colorFilter = colorFilter,
        )

        // weight(1f) gives this column all the width left after the 44 dp icon and the arrow,
        // which pins the arrow to the right edge.
        Column(
            modifier = Modifier
                .padding(start = 8.dp)
                .wrapContentHeight()
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // With weight(1f, fill = false), the badge is measured first and the title gets
                // only the width it needs, up to what is left. A short title keeps the badge right
                // beside it, and a long one ellipsizes instead of pushing the badge out.
                Text(
                    text = topicItem.title,
                    modifier =
                        Modifier.debugTestTag("inspire_topic_title_label").weight(1f, fill = false),
                    color = AppTheme.colors.textPrimary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W500,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // Copied into a local so the check on the next line smart-casts it to String for
                // the badge Text.
                val tag = topicItem.tag
                // A null, empty or whitespace-only tag shows no badge at all.
                if (!tag.isNullOrBlank()){
                    // The start padding comes before background, so it is a 4 dp gap outside the
                    // pill. The horizontal 6 dp padding comes after it, so it is inside the
                    // colored area, and the pill is always 20 dp tall.
                    Box(
                        modifier = Modifier
                            .padding(start = 4.dp)
                            .height(20.dp)
                            .wrapContentWidth()
                            .background(
                                color = AppFlavorConfig.runByFlavorComposable<Color>(
                                    {
                                        Color(
                                            0xFF0B1D41F0
                                        )
                                    },
                                    { ABTestExp.CS_STYLE_RENEWAL.getValue("Color_ICE_LV2", default = Color(0xFFE2EFFF)) }
                                ),
                                shape = RoundedCornerShape(6.dp),
                            )
                            .padding(horizontal = 6.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The text color is chosen by the same flavor helper as the badge
                        // background, so both lambdas of each call must stay paired.
                        Text(
                            text = tag,
                            color = AppFlavorConfig.runByFlavorComposable<Color>(
                                { V.Accent.TAG_ACCENT },
                                { Color(0xFFF4FBFD) }
                            ),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.W500,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
            // When the subtitle is blank, the column holds only the title row, and the outer Row
            // centers it against the icon.
            if (topicItem.briefIntro.isNotBlank()) {

                Text(
                    text = topicItem.briefIntro,
                    modifier = Modifier
                        .debugTestTag("inspire_topic_subtitle_label")
                        .fillMaxWidth()
                        .padding(top = 2.dp),
                    color = AppTheme.colors.textSecondary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W400,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    textAlign = TextAlign.Start,
                )
            }
        }

        // padding comes before size and the click modifier, so the 20 dp gap lies outside the 16
        // dp tap area.
        Image(
            painter = painterResource(HomeDrawableIds.home_icon_topic_arrow),
            contentDescription = null,
            modifier = Modifier
                .debugTestTag("inspire_topic_arrow_button")
                .padding(start = 20.dp)
                .size(16.dp)
                .debounceClick { onTopicClick() },
            colorFilter = ColorFilter.tint(AppTheme.colors.textPrimary),
        )
    }
}

/*
 * Renders one story template as a tappable card. The top part is a cover image whose height
 * follows the template's aspect ratio, with the title and usage count laid over its lower edge.
 * Below it sits a fixed footer with an icon and a label in the accent colour. A null title becomes
 * empty text and a null usage count becomes "0" before layout. Both the whole column and the cover
 * area send taps to the same onClick through debounceClick.
 */
package app.meme.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import app.compose2.debounceClick
import app.compose2.debugTestTag
import kert.AppTheme
import app.selnetra.StoryTemplateItem
import compose.widget.MaskView
import coil3.compose.AsyncImage
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings

@Composable
fun MemeCard(template: StoryTemplateItem, onClick: () -> Unit) {
    // Falls back to a 9:16 cover when the template has no valid size
    val ratio = remember(template.width, template.height) {
        // For example, a 1000x1000 template gives 1.0, a square cover, while 1080x1920 gives
        // 0.5625, the same as the fallback.
        if (template.width > 0 && template.height > 0)
            template.width.toFloat() / template.height else 0.5625f
    }
    val cardShape = RoundedCornerShape(12.dp)
    // Clipping here cuts the cover image and footer to the rounded corners, not just the
    // background colour drawn below.
    val cardBase = Modifier.fillMaxWidth()
        .clip(cardShape)
        .debugTestTag("story_meme_template_cell")
    val title = template.title ?: ""
    // A null usageCount is passed as the string "0", so the format always has a value to insert.
    val usageText = stringResource(HomeStrings.home_meme_usage_count, template.usageCount ?: "0")
    Column(
        cardBase.background(AppTheme.colors.surface, RoundedCornerShape(12.dp)).debounceClick { onClick() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The cover fills the card's width and its height is width divided by ratio, so 300dp wide
        // at 0.5625 gives about 533dp. Its children are drawn in the order they are written, so
        // the image is at the bottom, the mask covers its lower 80dp, and the text is drawn last,
        // on top of both.
        Box(
            Modifier.fillMaxWidth()
                .aspectRatio(ratio)
                .background(AppTheme.colors.placeholder)
                .debounceClick { onClick() },
            contentAlignment = Alignment.TopStart,
        ) {
            // Crop fills the box and trims whatever is left over, so a cover whose pixels don't
            // match the ratio is cut rather than stretched.
            AsyncImage(
                model = OssUrlUtils.toDownloadUrl(template.cover),
                contentDescription = "",
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Crop,
            )
            MaskView(
                modifier = Modifier.fillMaxWidth().height(80.dp).align(Alignment.BottomCenter),
                vertical = true,
                startColor = AppTheme.colors.maskStart,
                endColor = AppTheme.colors.maskEnd,
            )
            // The 8dp insets from the bottom-start corner keep the text inside the masked strip.
            ConstraintLayout(
                Modifier.align(Alignment.BottomStart).padding(start = 8.dp, end = 8.dp, bottom = 8.dp),
            ) {
                val titleRef = createRef()
                val countRef = createRef()
                Text(title, Modifier.constrainAs(titleRef) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                }, color = AppTheme.colors.title, fontSize = 15.sp, fontWeight = FontWeight.W500,
                    overflow = TextOverflow.Ellipsis, maxLines = 1)
                Text(usageText, Modifier.constrainAs(countRef) {
                    start.linkTo(parent.start)
                    // Linking the count to the title's bottom stacks it directly under the title,
                    // and both lines stay aligned to the parent's start.
                    top.linkTo(titleRef.bottom)
                }, overflow = TextOverflow.Ellipsis, maxLines = 1,
                    style = TextStyle(color = AppTheme.colors.subtitle, fontSize = 13.sp, fontWeight = FontWeight.W400))
            }
        }
        // The footer's height is fixed, so the whole card is the cover height plus 44dp.
        Box(
            Modifier.fillMaxWidth().height(44.dp).background(AppTheme.colors.footerBackground),
            contentAlignment = Alignment.Center,
        ) {
            Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                Image(painter = painterResource(HomeDrawableIds.ic_add_template), contentDescription = null,
                    modifier = Modifier.size(20.dp), colorFilter = ColorFilter.tint(AppTheme.colors.accent))
                Spacer(Modifier.width(6.dp))
                Text(stringResource(HomeStrings.home_meme_make_same), color = AppTheme.colors.accent,
                    fontSize = 15.sp, fontWeight = FontWeight.W500, textAlign = TextAlign.Center)
            }
        }
    }
}

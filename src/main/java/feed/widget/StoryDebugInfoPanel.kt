/*
 * Draws a translucent full-width overlay that shows a debug text and a pill-shaped toggle
 * switching it between a one-line collapsed view and a capped, scrollable expanded view. The
 * caller owns the `expanded` flag and gets the requested new value through onExpandedChange. The
 * panel itself keeps only the scroll position.
 */
package feed.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import app.compose2.debounceClick
import app.shadow.TextShadowStyle
import com.callelor.moment.home.HomeDrawableIds
import kert.AppTheme

/**
 * maxHeight only takes effect while expanded. Collapsed, the text is limited by line count
 * instead.
 */
@Composable
fun StoryDebugInfoPanel(
    text: String?,
    emptyText: String,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    maxHeight: Dp = 240.dp,
) {
    // Created whether or not the panel is expanded, so the scroll offset survives a collapse and
    // re-expand.
    val scrollState = rememberScrollState()
    // Null, empty and whitespace-only text all fall back to emptyText. In the else branch, text is
    // smart-cast to non-null.
    val displayText = if (text.isNullOrBlank()) emptyText else text

    // systemBarsPadding comes before background, so the tint starts below the system bar insets.
    // zIndex(100f) only raises the panel above siblings in the same parent layout.
    Column(
        modifier = modifier
            .systemBarsPadding()
            .fillMaxWidth()
            .background(AppTheme.colors.submitRoleName.copy(alpha = 0.4f))
            .zIndex(100f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Expanded, heightIn caps the box at maxHeight and verticalScroll lets longer text scroll,
        // while maxLines is unbounded. Collapsed, the text is one ellipsized line. The padding
        // sits inside the scroll modifier, so it scrolls with the text.
        Text(
            text = displayText,
            modifier = Modifier
                .fillMaxWidth()
                .then(
                    if (expanded) Modifier.heightIn(max = maxHeight).verticalScroll(scrollState)
                    else Modifier
                )
                .padding(horizontal = 8.dp, vertical = 4.dp),
            color = AppTheme.colors.renderOwnerContent,
            fontSize = 17.sp,
            fontWeight = FontWeight.W600,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = if (expanded) Int.MAX_VALUE else 1,
            style = TextShadowStyle()
        )

        // debounceClick is last in the chain, so the whole pill including its padding is tappable.
        // It only requests !expanded; nothing changes until the caller passes the new value back.
        Row(
            modifier = Modifier
                .padding(bottom = 4.dp)
                .background(color = AppTheme.colors.renderAddImageItem, shape = CircleShape)
                .padding(horizontal = 10.dp, vertical = 0.dp) // 水平内边距 10dp，垂直 0
                .debounceClick { onExpandedChange(!expanded) },
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 36dp box with 8dp padding on each side leaves a 20dp arrow glyph (36 - 2×8). The
            // up arrow shows while expanded and the down arrow while collapsed.
            Image(
                painterResource(if (expanded) HomeDrawableIds.home_icon_entry_arrow_up else HomeDrawableIds.home_icon_entry_arrow_down),
                contentDescription = null,
                modifier = Modifier
                    .size(36.dp)
                    .padding(8.dp),
                colorFilter = ColorFilter.tint(AppTheme.colors.renderOwnerContent)
            )

            // The label follows the same expanded flag as the arrow, so the two always switch
            // together.
            Text(
                text = if (expanded) "点击收起" else "点击展开",
                color = AppTheme.colors.renderOwnerContent,
                fontSize = 17.sp,
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Center
            )
        }
    }
}

/*
 * Draws a translucent overlay strip that shows a story's debug label, with a pill button that
 * switches the strip between a fixed collapsed height and full text. The expanded flag comes from
 * the shared view model as collected state, so the strip height, arrow icon and button caption all
 * recompose from that one value. A tap writes the negated flag into the view model's mutable flow.
 */
package feed.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kert.AppTheme
import app.compose2.debounceClick
import app.fenbelix.FenbeLixViewModel
import app.model2.StoryFeedItem
import app.shadow.TextShadowStyle
import com.callelor.moment.home.HomeDrawableIds
import kotlinx.coroutines.flow.update
import androidx.compose.ui.zIndex

@Composable
fun DebugLabelView(
    storyFeedItem: StoryFeedItem,
    globalStoryViewModel: FenbeLixViewModel,
) {
    // Collected as state, so any change to the flag recomposes this view, including a change made
    // outside this composable.
    val expanded by globalStoryViewModel.debugLabelExpanded.collectAsState()

    val colors = AppTheme.colors

    // A null label and a blank-only label both fall back to the fixed message, so the strip never
    // shows empty text.
    val debugText = storyFeedItem.story.debugLabel
        ?.takeIf { it.isNotBlank() }
        ?: "没有 debugLabel 信息"

    // Collapsed, the column is fixed at 50.dp, and the label and button share that height.
    // Expanded, it wraps its content. zIndex 100 draws it above lower-z siblings in the same
    // parent.
    Column(
        modifier = Modifier
            .systemBarsPadding()
            .fillMaxWidth()
            .background(colors.overlay.copy(alpha = 0.4f))
            .zIndex(100f)
            .then(
                if (expanded) Modifier.wrapContentHeight()
                else Modifier.height(50.dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // weight(1f, fill = false) gives the text only the height left after the button is
        // measured. In the collapsed 50.dp state, a long label is cut off with an ellipsis instead
        // of pushing the button out.
        Text(
            text = debugText,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f, fill = false)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            color = colors.textPrimary,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            style =  TextShadowStyle(),
        )
        // The bottom padding sits outside the pill background, and the horizontal padding sits
        // inside it, because modifiers apply in order.
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight()
                .padding(bottom = 4.dp)
                .background(colors.pillBackground, CircleShape)
                .padding(horizontal = 10.dp)
                .debounceClick {
                    // The new value negates the flag this composition saw, not a fresh read of the
                    // flow.
                    val newExpanded = !expanded
                    globalStoryViewModel.debugLabelExpandedFlow.update { newExpanded }
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {

            // The arrow points up while expanded, inviting a collapse, and down while collapsed.
            val painter = painterResource(
                if (expanded) HomeDrawableIds.home_icon_entry_arrow_up
                else HomeDrawableIds.home_icon_entry_arrow_down
            )

            // A 36.dp box with 8.dp inner padding leaves a 20.dp icon, tinted to match the text
            // colour.
            Image(
                painter,
                contentDescription = null,
                modifier = Modifier
                    .size(36.dp)
                    .padding(8.dp),
                colorFilter = ColorFilter.tint(colors.textPrimary)
            )

            // The caption swaps between the collapse and expand prompts using the same flag as the
            // arrow.
            Text(
                text = if (expanded) "点击收起" else "点击展开",
                color = colors.textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
        }
    }
}

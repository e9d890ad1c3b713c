/*
 * Renders a guide card with an optional rounded text bubble stacked above one pill-shaped action
 * per option. The card gives each action a test tag built from the message id and the option's
 * position, and passes the enabled flag and click callback through unchanged. Each action shows a
 * fixed icon beside the option's label. Its background and text colours change with the enabled
 * flag, and clicks go through a debounced handler gated by that flag. A click reports the option
 * object itself to the callback, not its index.
 */
package app.globalchat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callelor.moment.common.bean.wss.globalchat.OCCharacterSaveGuideOption
import com.callelor.moment.home.HomeDrawableIds
import app.compose2.debounceClick
import app.compose2.debugTestTag
import kert.AppTheme

/**
 * Joins the message id and option position into one tag, e.g. messageId "m1" and index 0 give
 * "story_character_guide_option_m1_0", so options in different messages get different tags.
 */
fun ocCharacterSaveGuideOptionTestTag(messageId: String, index: Int): String {
    return "story_character_guide_option_${messageId}_$index"
}

/**
 * With the default arguments the card shows only text: no options, enabled, and a click handler
 * that does nothing.
 */
@Composable
internal fun OCCharacterSaveGuideCard(
    messageId: String,
    content: String,
    options: List<OCCharacterSaveGuideOption> = emptyList(),
    enabled: Boolean = true,
    onGuideOptionClicked: (OCCharacterSaveGuideOption) -> Unit = {},
) {
    // fillMaxWidth followed by wrapContentWidth lets the column claim the full width but measure
    // to its content, aligned to the start edge.
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Blank or whitespace-only content drops the bubble entirely, so the column holds only the
        // option pills with 8dp gaps between them.
        if (content.isNotBlank()) {
            Text(
                text = content,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentWidth()
                    .clip(RoundedCornerShape(24.dp))
                    .background(AppTheme.colors.background)
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
                color = AppTheme.colors.primaryText,
                fontSize = 17.sp,
                fontWeight = FontWeight.W400,
            )
        }
        // The index comes from list order, so reordering the options changes which tag each one
        // gets.
        options.forEachIndexed { index, option ->
            OCCharacterSaveGuideAction(
                testTag = ocCharacterSaveGuideOptionTestTag(messageId = messageId, index = index),
                option = option,
                enabled = enabled,
                onGuideOptionClicked = onGuideOptionClicked,
            )
        }
    }
}

@Composable
internal fun OCCharacterSaveGuideAction(
    testTag: String,
    option: OCCharacterSaveGuideOption,
    enabled: Boolean,
    onGuideOptionClicked: (OCCharacterSaveGuideOption) -> Unit,
) {
    // clip comes after debounceClick, so only the border, background and content drawn after it
    // are clipped to the circle.
    Row(
        modifier = Modifier
            .debugTestTag(testTag)
            .wrapContentWidth()
            .heightIn(min = 36.dp)
            .debounceClick(
                enabled = enabled,
                onClick = { onGuideOptionClicked(option) },
            )
            .clip(CircleShape)
            .border(0.5.dp, AppTheme.colors.border, CircleShape)
            .background(if (enabled) AppTheme.colors.selectedBackground else AppTheme.colors.background)
            .padding(start = 10.dp, top = 8.dp, end = 14.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription marks the icon as decorative, so the label text carries the
        // meaning.
        Image(
            painter = painterResource(HomeDrawableIds.home_icon_global_chat_character_guide),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            contentScale = ContentScale.Fit,
        )
        // A null label renders as empty text instead of failing, and the text colour follows the
        // enabled flag just as the background does.
        Text(
            text = option.label.orEmpty(),
            color = if (enabled) AppTheme.colors.selectedText else AppTheme.colors.text,
            fontSize = 14.sp,
            fontWeight = FontWeight.W500,
        )
    }
}

/*
 * Renders a confirmation card as a Compose column: an optional title, the story summary, optional
 * content, an optional example inside a localized hint, and a full-width action button at the
 * bottom. The highlighted flag chooses between two looks: a shadowed, filled card with a tagged,
 * clickable button, or a bordered, transparent card whose button ignores clicks. The loading flag
 * swaps the button label for a small spinner and keeps the button filled with the primary color.
 */
package zenrobex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.zendario.form.ConfirmCard
import app.shadow.commonShadow
import kert.AppTheme
import com.callelor.moment.home.R

@Composable
fun ConfirmCardItem(
    modifier: Modifier = Modifier,
    message: ConfirmCard,
    loading: Boolean = false,
    highlighted: Boolean = true,
    onConfirm: () -> Unit
) {
    // Both inactive colors are read once here, so the card and the button use the same theme
    // colors.
    val itemColors = AppTheme.colors
    val inactiveButtonColor = itemColors.neutralColor
    val inactiveTextColor = itemColors.secondaryColor
    Column(
        modifier = if (highlighted) {
            // The shadow comes before the background in the chain, so it is drawn beneath the
            // filled 32dp shape. Width and padding are applied after either branch, so the
            // background and border enclose the padded content.
            modifier
                .commonShadow(32.dp, itemColors.shadowColor, 4f.dp, 12f.dp)
                .background(
                    zenroBexCardBackgroundColor(),
                    RoundedCornerShape(32.dp)
                )
        } else {
            // The unhighlighted card uses smaller 24dp corners and only a border outline, with no
            // fill.
            modifier
                .border(1.dp, itemColors.neutralColor, RoundedCornerShape(24.dp))
                .background(Color.Transparent, RoundedCornerShape(24.dp))
        }
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The title may be null. A null or blank title is left out, so no empty row or extra 12dp
        // gap is added.
        if (!message.title.isNullOrBlank()) {
            Text(
                text = message.title,
                color = itemColors.primaryColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.W400,
                lineHeight = 26.sp
            )
        }
        // The story summary is always shown, even when it is empty.
        Text(
            text = message.storySummary,
            color = itemColors.primaryColor,
            fontSize = 17.sp,
            fontWeight = FontWeight.W500,
            lineHeight = 26.sp
        )
        // Content cannot be null here, but blank content is skipped in the same way as the title.
        if (message.content.isNotBlank()) {
            Text(
                text = message.content,
                color = itemColors.primaryColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.W500,
                lineHeight = 26.sp
            )
        }
        if (!message.example.isNullOrBlank()) {
            // The example is passed as a format argument to the hint string. It uses the secondary
            // color and the default font weight.
            Text(
                text = stringResource(R.string.home_ai_example_hint, message.example),
                color = itemColors.secondaryColor,
                fontSize = 17.sp,
                lineHeight = 26.sp
            )
        }
        Box(
            modifier = Modifier
                .then(if (highlighted) Modifier.debugTestTag("qa_next_button") else Modifier)
                .fillMaxWidth()
                .height(48.dp)
                .clip(RoundedCornerShape(24.dp))
                .background(
                    color = if (highlighted || loading) {
                        itemColors.primaryColor
                    } else {
                        inactiveButtonColor
                    }
                )
                .debounceClick(enabled = highlighted) { onConfirm() },
            contentAlignment = Alignment.Center
        ) {
            if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = if (highlighted || loading) {
                        itemColors.onPrimaryColor
                    } else {
                        inactiveTextColor
                    },
                    strokeWidth = 2.dp
                )
            } else {
                Text(
                    text = stringResource(R.string.home_ai_next_step),
                    color = if (highlighted) {
                        itemColors.onPrimaryColor
                    } else {
                        inactiveTextColor
                    },
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}

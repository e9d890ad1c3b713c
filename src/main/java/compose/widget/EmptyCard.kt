/*
 * Draws a centered placeholder card for an empty state: an optional icon, a required title, an
 * optional subtitle and an optional full-width action button, stacked top to bottom in a column
 * that fills the width. Blank subtitle or action strings leave those parts out. The icon is tinted
 * only when a tint is given, and the button reacts to taps only when enabled and a callback is
 * supplied. A preview at the end renders one sample card.
 */
package compose.widget

import app.compose2.debugTestTag
import app.compose2.roundedBackground
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import kert.AppTheme
import com.callelor.moment.common.R

/**
 * Only title is required; every other parameter has a default, and both text options default to
 * "", so a bare call draws the title alone.
 */
@Composable
fun EmptyCard(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int? = null,
    iconSize: Dp = 100.dp,
    title: String,
    titleColor: Color = AppTheme.colors.renderVisitorRolePanel,
    subtitle: String = "",
    subtitleColor: Color = AppTheme.colors.textSecondary,
    actionText: String = "",
    actionBackground: Color = AppTheme.colors.notifyRoleChanged,
    actionTextColor: Color = AppTheme.colors.renderVisitorRolePanel,
    tint: Color? = null,
    testTag: String? = null,
    onAction: (() -> Unit)? = null,
    enabled: Boolean = true,
) {

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null or 0 resource id draws no icon; with a tint the drawable is drawn as a
        // single-color Icon, without one as an Image in its own colors.
        if (iconRes != null && iconRes != 0) {
            if (tint != null) {
                Icon(
                    painterResource(id = iconRes),
                    null,
                    modifier = Modifier.size(iconSize),
                    tint = tint
                )
            } else {
                Image(
                    painterResource(id = iconRes),
                    null,
                    modifier = Modifier.size(iconSize)
                )
            }
        }

        Text(
            text = title,
            modifier = Modifier.padding(top = if (iconRes == null) 0.dp else 16.dp),
            color = titleColor,
            fontSize = 17.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center,
        )

        // Blank or whitespace-only text skips the subtitle, along with its 8 dp gap.
        if (subtitle.isNotBlank()) {
            Text(
                text = subtitle,
                modifier = Modifier.padding(top = 8.dp),
                color = subtitleColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.W400,
                textAlign = TextAlign.Center,
            )
        }

        // As with the subtitle, blank action text drops the whole button, so onAction is never
        // reachable.
        if (actionText.isNotBlank()) {
            val height = 48
            // With height 48 the radius is 24f, half the height, and the same 24 is reused as the
            // button's top spacing.
            val radius = height / 2f
            // The test tag is added only when testTag is non-null; otherwise an empty Modifier is
            // chained in.
            val modif = testTag?.let { Modifier.debugTestTag(it) } ?: Modifier
            // Tapping stays off unless enabled is true and onAction is non-null, so a button with
            // no callback shows but does nothing.
            Box(
                modifier = roundedBackground(
                    radius,
                    modifier = Modifier
                        .then(modif)
                        .fillMaxWidth()
                        .padding(top = radius.dp)
                        .height(height.dp),
                    color = actionBackground
                ).debounceClick(
                        enabled = enabled && onAction != null,
                        onClick = { onAction?.invoke() }
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // Centered inside the Box, overriding the Box's TopStart content alignment.
                Text(
                    text = actionText,
                    modifier = Modifier.align(Alignment.Center),
                    color = actionTextColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W500,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }


}

@Preview
@Composable
private fun EmptyCardPreview() {
    // Passes no onAction, so the sample button is drawn with tapping off.
    EmptyCard(iconRes = R.drawable.common_icon_state_empty, title = "暂无作品",
        subtitle = "测试", actionText = "去创作")
}

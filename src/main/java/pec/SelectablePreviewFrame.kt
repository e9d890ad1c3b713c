/*
 * Draws a clickable preview tile: a framed content box with a pill-shaped label laid over its
 * top-left corner. SelectablePreviewFrame stacks the framed box and the label in one outer Box
 * that carries the test tag and click handler. selectionFrame supplies a border whose style
 * depends on selection, and SelectionLabel picks its background from the same flag, so frame and
 * label switch together.
 */
package pec

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kert.AppTheme
import app.compose2.debounceClick
import app.compose2.debugTestTag

@Composable
fun SelectablePreviewFrame(
    label: String,
    selected: Boolean,
    cornerRadius: Dp,
    shapeRadius: Dp,
    testTag: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    frameModifier: Modifier = Modifier,
    aspectRatio: Float? = null,
    alignment: Alignment = Alignment.TopStart,
    content: @Composable BoxScope.() -> Unit = {},
) {
    Box(
        modifier = modifier.debugTestTag(testTag).debounceClick(onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        // The width fill comes before the frame's borders and padding, while aspectRatio comes
        // after, so the ratio sizes the area inside the frame. The clip then trims content within
        // that frame to shapeRadius, and frameModifier applies inside the clip.
        Box(
            modifier = Modifier
                .then(if (aspectRatio != null) Modifier.fillMaxWidth() else Modifier.fillMaxSize())
                .selectionFrame(selected = selected, cornerRadius = cornerRadius)
                .then(if (aspectRatio != null) Modifier.aspectRatio(aspectRatio) else Modifier)
                .clip(RoundedCornerShape(shapeRadius))
                .then(frameModifier),
            contentAlignment = alignment,
            content = content,
        )
        // Declared after the framed box, so it draws on top of it; the 7dp inset places it just
        // past the 5dp frame.
        SelectionLabel(
            label = label,
            selected = selected,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 7.dp, top = 7.dp),
        )
    }
}

@Composable
private fun SelectionLabel(
    label: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
) {
    // Only the label's background follows selection; its text colour stays the same.
    val labelColor = if (selected) {
        AppTheme.colors.selectedColor
    } else {
        AppTheme.colors.renderOwnerContent
    }
    Text(
        text = label,
        modifier = modifier
            .background(labelColor, RoundedCornerShape(50))
            .padding(horizontal = 8.dp, vertical = 2.dp),
        color = AppTheme.colors.submitRoleName,
        fontSize = 15.sp,
        fontWeight = FontWeight.Medium,
    )
}

// Selected frames get an outer and an inner border; unselected ones a single wider border.
@Composable
fun Modifier.selectionFrame(
    selected: Boolean,
    cornerRadius: Dp,
): Modifier {
    // Both branches inset content by 5dp in total (3 + 2 when selected, 5 otherwise), so toggling
    // selection changes only the borders, not the content size. The inner border sits 3dp in, so
    // its radius drops by 3dp to stay concentric: a cornerRadius of 12dp gives 9dp.
    val frameModifier = if (selected) {
        Modifier
            .border(3.dp, AppTheme.colors.selectedColor, RoundedCornerShape(cornerRadius))
            .padding(3.dp)
            .border(
                width = 2.dp,
                color = AppTheme.colors.visitorPanelContent,
                shape = RoundedCornerShape(cornerRadius - 3.dp),
            )
            .padding(2.dp)
    } else {
        Modifier
            .border(5.dp, AppTheme.colors.renderOwnerRolePanel, RoundedCornerShape(cornerRadius))
            .padding(5.dp)
    }
    // The frame is appended after the receiver's modifiers, so those wrap the frame.
    return this.then(frameModifier)
}

/*
 * Renders a modal dialog with a title, an optional body and two equal-width buttons side by side.
 * StandardHorizontalDialog builds the Dialog, Card and column layout, then draws each
 * StandardDialogButton through DialogButton. DialogButton keeps its own interaction source so it
 * can tell when its box is pressed and swap colors, and it sends clicks through debounceClick to
 * the button's onClick. Any color a button leaves null is taken from AppTheme.
 */
package compose.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.compose2.debounceClick
import app.compose2.debugTestTag
import kert.AppTheme

@Composable
fun DialogButton(
    modifier: Modifier,
    button: StandardDialogButton,
    shape: RoundedCornerShape,
    content: @Composable (BoxScope.() -> Unit)? = null
) {
    // remember keeps one source across recompositions; the same source is handed to debounceClick,
    // so the pressed state collected below reflects touches on this box.
    val interSource = remember { MutableInteractionSource() }
    // Backed by State, so each press and release recomposes the button and picks the matching
    // colors.
    val isPressed by interSource.collectIsPressedAsState()
    val colors = AppTheme.colors
    // Pressed colors fall back to the normal button colors, which fall back to the theme
    val backgroundPressed = button.pressedBackgroundColor ?: button.backgroundColor
    ?: colors.background
    // If pressedTextColor is null but textColor is set, pressed and normal text share one color,
    // so only the background can change on press.
    val textPressed = button.pressedTextColor ?: button.textColor ?: colors.text
    val background = button.backgroundColor ?: colors.background
    val text = button.textColor ?: colors.text
    // These two values are what get drawn; the pressed variants apply only while a touch is held.
    val _background = if (isPressed) backgroundPressed else background
    val _textColor = if (isPressed) textPressed else text
    Box(
        modifier = modifier
            .clip(shape)
            .background(_background)
            .debounceClick(interactionSource = interSource, onClick = { button.onClick() }),
        contentAlignment = Alignment.Center
    ) {
        // A non-null content lambda returns Unit, so the elvis skips Text; custom content
        // therefore replaces the label, and _textColor, textSize and fontWeight are not applied to
        // it.
        content?.invoke(this)
            ?: Text(
                button.text,
                color = _textColor,
                fontSize = button.textSize,
                fontWeight = button.fontWeight,
            )
    }
}

@Composable
fun StandardHorizontalDialog(
    title: String,
    content: @Composable (() -> Unit)? = null,
    primaryButton: StandardDialogButton,
    secondaryButton: StandardDialogButton,
    onDismissRequest: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Positional DialogProperties(false, false) turns off dismissal on back press and on taps
    // outside the dialog.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(false, false)
    ) {
        // The caller's modifier comes before the fixed 280dp width.
        Card(
            modifier = modifier.width(280.dp),
            shape = RoundedCornerShape(36.dp),
            colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
            elevation = CardDefaults.cardElevation(8.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 16.dp,
                        top = 24.dp,
                        end = 16.dp,
                        bottom = 16.dp,
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = title,
                        color = AppTheme.colors.text,
                        modifier = Modifier.align(Alignment.Start),
                        fontSize = 17.sp,
                        fontWeight = FontWeight(500),
                        textAlign = TextAlign.Start,
                    )
                    // The 16dp gap is added only with a body, so a title-only dialog goes straight
                    // to the 24dp gap above the buttons.
                    if (content != null) {
                        Spacer(Modifier.height(16.dp))
                        content()
                    }
                }
                Spacer(Modifier.height(24.dp))
                // Both buttons use weight(1f): 280dp minus 16dp padding on each side leaves 248dp,
                // minus the 12dp gap leaves 236dp, so each button is 118dp wide and 48dp tall.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .align(Alignment.CenterHorizontally),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    DialogButton(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .let {
                                // The tag is added only when one is set; the second read needs !!
                                // because the compiler cannot smart-cast a property read from
                                // another object.
                                if (primaryButton.testTag != null) it.debugTestTag(primaryButton.testTag!!)
                                else it
                            },
                        button = primaryButton,
                        shape = RoundedCornerShape(26.dp)
                    )
                    // Built the same way as the primary button but placed second in the row, so it
                    // sits after it in layout order.
                    DialogButton(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .let {
                                if (secondaryButton.testTag != null) it.debugTestTag(secondaryButton.testTag!!)
                                else it
                            },
                        button = secondaryButton,
                        shape = RoundedCornerShape(26.dp)
                    )
                }
            }
        }
    }
}

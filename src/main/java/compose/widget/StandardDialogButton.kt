/*
 * Holds one dialog button as plain data: its label, normal and pressed colours, text size, weight,
 * an optional test tag and the click action. The companion's composable factories fill these in
 * from AppTheme.colors for three preset looks, so they can only be called inside composition.
 */
package compose.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import kert.AppTheme

/**
 * Null colours and a null testTag are left for the code that draws the button to resolve. Equality
 * as a data class also compares the onClick lambda.
 */
data class StandardDialogButton(
    val text: String,
    val textColor: Color? = null,
    val textSize: TextUnit = 16.sp,
    val backgroundColor: Color? = null,
    val pressedTextColor: Color? = null,
    val pressedBackgroundColor: Color? = null,
    val fontWeight: FontWeight = FontWeight.W400,
    val testTag: String? = null,
    val onClick: () -> Unit,
) {
    /**
     * cancel puts accent text on the plain button background at 15.sp. confirm fills the button
     * with the accent colour and keeps the 16.sp default. warn puts warning-coloured text on the
     * plain background. All three use W500 and default to empty text and a click that does
     * nothing.
     */
    companion object {
        @Composable
        fun cancel(text: String = "", onClick: () -> Unit = {}) = StandardDialogButton(
            text = text,
            textColor = AppTheme.colors.accent,
            textSize = 15.sp,
            backgroundColor = AppTheme.colors.buttonBackground,
            pressedTextColor = AppTheme.colors.buttonPressedText,
            pressedBackgroundColor = AppTheme.colors.buttonPressedBackground,
            fontWeight = FontWeight.W500,
            onClick = onClick
        )

        @Composable
        fun confirm(text: String = "", onClick: () -> Unit = {}) = StandardDialogButton(
            text = text,
            textColor = AppTheme.colors.onAccent,
            backgroundColor = AppTheme.colors.accent,
            pressedTextColor = AppTheme.colors.onAccentPressed,
            pressedBackgroundColor = AppTheme.colors.accentPressed,
            fontWeight = FontWeight.W500,
            onClick = onClick
        )

        @Composable
        fun warn(text: String = "", onClick: () -> Unit = {}) = StandardDialogButton(
            text = text,
            textColor = AppTheme.colors.warning,
            backgroundColor = AppTheme.colors.buttonBackground,
            pressedTextColor = AppTheme.colors.buttonPressedText,
            pressedBackgroundColor = AppTheme.colors.buttonPressedBackground,
            fontWeight = FontWeight.W500,
            onClick = onClick
        )
    }
}

/*
 * Offers two overloads of SafeBasicTextField that forward every argument to Compose's
 * BasicTextField. The String overload passes its value straight through. The TextFieldValue
 * overload first passes the value through clampedToText, so a selection or composition left over
 * from a longer text is brought inside the current text before the field reads it. Edits from the
 * field still go to the caller's onValueChange untouched, and the next value the caller supplies
 * is clamped again on the next composition.
 */
package compose.widget

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation

/**
 * BasicTextField for a plain string value.
 */
@Composable
fun SafeBasicTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = TextStyle.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    minLines: Int = 1,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    interactionSource: MutableInteractionSource? = null,
    cursorBrush: Brush = SolidColor(Color.Black),
    decorationBox: @Composable (innerTextField: @Composable () -> Unit) -> Unit =
        @Composable { innerTextField -> innerTextField() },
) {
    // Every argument reaches BasicTextField unchanged; this form takes no caller-supplied
    // selection, so there is nothing to clamp.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        readOnly = readOnly,
        textStyle = textStyle,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
        visualTransformation = visualTransformation,
        onTextLayout = onTextLayout,
        interactionSource = interactionSource,
        cursorBrush = cursorBrush,
        decorationBox = decorationBox,
    )
}

/**
 * BasicTextField for a [TextFieldValue] whose selection and composition may have been built for
 * another text: both are clamped to the current text before the field sees them, so a value
 * shortened by the caller (a length limit, removed spaces) cannot place the cursor past the end.
 */
@Composable
fun SafeBasicTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = TextStyle.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    minLines: Int = 1,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    interactionSource: MutableInteractionSource? = null,
    cursorBrush: Brush = SolidColor(Color.Black),
    decorationBox: @Composable (innerTextField: @Composable () -> Unit) -> Unit =
        @Composable { innerTextField -> innerTextField() },
) {
    // Only value is rewritten here. onValueChange receives the field's own edits as they are, not
    // the clamped copy.
    BasicTextField(
        value = value.clampedToText(),
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        readOnly = readOnly,
        textStyle = textStyle,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
        visualTransformation = visualTransformation,
        onTextLayout = onTextLayout,
        interactionSource = interactionSource,
        cursorBrush = cursorBrush,
        decorationBox = decorationBox,
    )
}

/**
 * Returns the receiver itself when both ranges already fit, so a valid value allocates nothing.
 */
private fun TextFieldValue.clampedToText(): TextFieldValue {
    // TextRange indexes count the same UTF-16 chars as String.length, so the bounds compare
    // directly.
    val length = text.length
    // selection.max is the larger end, so a reversed selection such as 5..1 is checked by its 5.
    // With text "abc" (length 3), a selection of 2..5 fails this test.
    val selectionInRange = selection.max <= length
    // A null composition has nothing to check and counts as in range.
    val compositionInRange = composition?.let { it.max <= length } ?: true
    if (selectionInRange && compositionInRange) return this
    // Each selection end is coerced to 0..length on its own, so direction survives: on "abc", 5..1
    // becomes 3..1. An overrunning composition is dropped to null rather than shortened.
    // annotatedString keeps its styles.
    return TextFieldValue(
        annotatedString = annotatedString,
        selection = TextRange(selection.start.coerceIn(0, length), selection.end.coerceIn(0, length)),
        composition = composition?.takeIf { it.max <= length },
    )
}

/*
 * Shows a verification code entry as a row of fixed cells drawn over an OutlinedTextField that
 * takes the actual keyboard input. The caller owns the code string. Edits reach it through
 * onValueChange only when they are all digits and no longer than length, and the new code comes
 * back through the code parameter. Each cell renders one character of code, and the first empty
 * cell shows a "|" cursor whose visibility is flipped by a timer loop. Focus is requested once
 * after the first composition.
 */
package ui.verificationcode

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.DisableSelection
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.shadow.commonShadow

import kotlinx.coroutines.delay

import app.compose2.roundedBackground

import kert.AppTheme

/**
 * Holds no code state of its own, so typing changes nothing on screen unless the caller stores
 * each value from onValueChange and passes it back as code.
 */
@Composable
@Preview
fun VerificationCodeInput(
    modifier: Modifier = Modifier,
    code: String = "1",
    onValueChange: (String) -> Unit = {},
    length: Int = 6
) {
    // Tracks the cursor's blink phase, not real focus, and starts true so the cursor is visible on
    // the first frame.
    var isFocused by remember { mutableStateOf(true) }
    val focusRequester = remember { FocusRequester() }

    // Blinks the cursor
    LaunchedEffect(Unit){
        // Runs until the composable leaves composition, when the coroutine is cancelled at delay.
        // The cursor is shown for 500 ms, then hidden for 500 ms.
        while (true) {
            delay(500)
            isFocused = !isFocused
        }
    }

    DisableSelection {
        Box(contentAlignment = Alignment.TopStart) {
            // Every color of this field is set to the same theme color, so its own text, cursor
            // and border blend in while the Row drawn on top shows the code.
            OutlinedTextField (
                modifier = Modifier
                    .focusRequester(focusRequester)
                    .fillMaxWidth()
                    .height(56.dp),
                value = code,
                onValueChange = {
                    if (it.length <= length && it.all { char -> char.isDigit() }) {
                        // Rejected edits are dropped, and because value is code the field stays at
                        // the previous text. With length 6, "1234567" and "12a" are ignored, while
                        // "" passes because all is true on an empty string, so clearing works.
                        onValueChange(it)
                    }
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number
                ),
                interactionSource = remember { MutableInteractionSource() },
                colors = TextFieldDefaults.colors(
                    focusedTextColor = AppTheme.colors.inputFieldColor,
                    focusedContainerColor = AppTheme.colors.inputFieldColor,
                    unfocusedContainerColor = AppTheme.colors.inputFieldColor,
                    focusedIndicatorColor = AppTheme.colors.inputFieldColor,
                    unfocusedIndicatorColor = AppTheme.colors.inputFieldColor,
                    cursorColor = AppTheme.colors.inputFieldColor,
                    unfocusedTextColor = AppTheme.colors.inputFieldColor
                )
            )

            // Display content
            Row(
                modifier = modifier.height(56.dp).fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Only the first length characters of code get a cell, so any longer string passed
                // in by the caller is cut off on screen.
                repeat(length) { index ->
                    key(index) {
                        val char = if (index < code.length) code[index].toString() else ""
                        // The cursor sits in the first empty cell. For code "12" and length 6 it
                        // is cell 2, and once all 6 digits are entered no cell shows it.
                        val isCursor = index == code.length && isFocused && code.length < length
                        // Filled cells and the cell at the cursor position are highlighted
                        val shouldApplyEffect = index < code.length + 1
                        // For code "12", cells 0 to 2 get the shadow and highlight and cells 3 to
                        // 5 stay plain. The highlight does not depend on isFocused, so the cursor
                        // cell stays lit while the cursor blinks off.
                        Box(
                            modifier = Modifier
                                .then(if (shouldApplyEffect) { Modifier.commonShadow() } else { Modifier })
                                .width(50.dp)
                                .height(56.dp)
                                .roundedBackground(
                                    cornerRadius = 20,
                                    color = if (shouldApplyEffect) {
                                        AppTheme.colors.highlightBackground
                                    } else {
                                        AppTheme.colors.cellBackground
                                    }
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // When the cursor blinks off, this cell falls through to char, which
                            // is "" because its index equals code.length.
                            if (isCursor) {
                                Text(
                                    text = "|",
                                    style = TextStyle(
                                        color = AppTheme.colors.textColor,
                                        fontSize = 22.sp,
                                        fontWeight = FontWeight.W500,
                                        textAlign = TextAlign.Center,
                                    )
                                )
                            } else {
                                Text(
                                    text = char,
                                    style = TextStyle(
                                        color = AppTheme.colors.textColor,
                                        fontSize = 22.sp,
                                        fontWeight = FontWeight.W500,
                                        textAlign = TextAlign.Center,
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // Keyed on Unit, so focus is requested only once, after the field with this focusRequester has
    // been composed, and input reaches it without a tap.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
}

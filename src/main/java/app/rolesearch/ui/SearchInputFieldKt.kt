/*
 * Renders a single-line search box with a leading search icon, the editable text with a
 * placeholder, and a clear icon. The caller owns the value: every edit passes through
 * removeLeadingSpaces and then goes to onValueChange, so the caller must pass the returned value
 * back in. Edits reported this way never begin with a space. The keyboard's Search action calls
 * onSearch. The clear icon only calls onClear, so resetting the text is left to the caller.
 */
package app.rolesearch.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import app.widget.whiteLiquidStyle
import app.compose2.debounceClick
import app.compose2.debugTestTag
import compose.widget.SafeBasicTextField
import kert.AppTheme

@Composable
fun SearchInputField(
    value: TextFieldValue,
    placeholder: String,
    onValueChange: (TextFieldValue) -> Unit,
    onClear: () -> Unit,
    onSearch: () -> Unit,
    modifier: Modifier = Modifier,
    requester: FocusRequester? = null
) {
    val textColor = AppTheme.colors.primaryText
    val keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search)
    val keyboardActions = KeyboardActions(onSearch = { onSearch() })
    val textStyle = TextStyle(color = textColor, fontSize = 16.sp, fontWeight = FontWeight.W400)
    val tintBrush = SolidColor(textColor)
    val iFocusReq = requester
    val resolvedModifier = modifier
    // The focusRequester is attached only when a requester was passed. With null, the field keeps
    // just its width and minimum height.
    val fieldModifier = Modifier
        .fillMaxWidth()
        .heightIn(min = 22.dp)
        .let { if (iFocusReq != null) it.focusRequester(iFocusReq) else it }

    Box(
        modifier = resolvedModifier.whiteLiquidStyle(),
        contentAlignment = Alignment.CenterStart
    ) {
        // The edit is cleaned before it reaches the caller. The cursor and any composing range are
        // shifted along with the text, so typing a space at the start is dropped rather than
        // applied.
        SafeBasicTextField(
            value = value,
            onValueChange = { onValueChange(it.removeLeadingSpaces()) },
            modifier = fieldModifier,
            textStyle = textStyle,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = true,
            cursorBrush = tintBrush,
            decorationBox = { innerTextField ->
                val searchContentPadding: Dp = 16.dp
                
                androidx.compose.foundation.layout.Row(
                    modifier = Modifier.padding(horizontal = searchContentPadding),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(com.callelor.moment.home.HomeDrawableIds.home_icon_search),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        colorFilter = tint(AppTheme.colors.primaryText)
                    )
                    
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // The placeholder and the inner field share one start-aligned Box, so the
                        // hint sits where typed text begins. It shows only while the text is
                        // empty.
                        if (value.text.length == 0) {
                            Text(
                                text = placeholder,
                                color = AppTheme.colors.placeholderText,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.W400
                            )
                        }
                        innerTextField()
                    }
                    
                    // The clear icon exists only while there is text. Because size comes before
                    // padding, the 24dp area takes the click and the picture is drawn 2dp inside
                    // it.
                    if (value.text.length > 0) {
                        Image(
                            painter = painterResource(com.callelor.moment.home.HomeDrawableIds.home_icon_search_delete),
                            contentDescription = null,
                            modifier = Modifier
                                .debugTestTag("search_clear_button")
                                .size(24.dp)
                                .debounceClick { onClear() }
                                .padding(2.dp),
                            colorFilter = tint(AppTheme.colors.primaryText)
                        )
                    }
                }
            }
        )
    }
}

/**
 * 过滤 TextFieldValue 中最开头的所有空格（U+0020）。
 * 范围仅限文本开头，文本中间或结尾的空格不受影响。
 * 文本中不含前导空格时原样返回（不产生新对象）。
 */
private fun TextFieldValue.removeLeadingSpaces(): TextFieldValue {
    var removeCount = 0
    // Counting stops at the first non-space or at the end. For text made only of spaces,
    // removeCount equals the length and the new text is empty.
    while (removeCount < text.length && text[removeCount] == ' ') removeCount++
    if (removeCount == 0) return this

    val newText = text.substring(removeCount)

    // Each offset is clamped to the old text, moved left by the number of removed spaces, then
    // clamped to the new text. For "  ab" with the cursor at 4, the result is 2. A cursor at 1,
    // inside the removed spaces, gives -1 and becomes 0.
    fun adj(offset: Int): Int = (offset.coerceIn(0, text.length) - removeCount)
        .coerceIn(0, newText.length)

    // A null composition stays null. Otherwise both of its ends are shifted with the same rule as
    // the selection.
    return copy(
        text = newText,
        selection = TextRange(adj(selection.start), adj(selection.end)),
        composition = composition?.let { cr -> TextRange(adj(cr.start), adj(cr.end)) }
    )
}

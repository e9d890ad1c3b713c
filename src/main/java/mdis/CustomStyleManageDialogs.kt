/*
 * Builds the Compose UI for managing a style: a popup menu of actions, a confirmation dialog for
 * deleting or removing, and a rename dialog with a length-limited text field. None of these
 * functions share state. The caller drives them through the show and isCustom flags and callbacks,
 * and decides which dialog to show after a menu option fires. Each menu option calls onDismiss
 * before its action callback. The rename dialog keeps its own text state and hands only a trimmed,
 * non-empty name to onConfirm.
 */
package mdis

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import kert.AppTheme
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.shadow.commonShadow
import com.callelor.moment.common.StringResIds
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import compose.widget.CommonHorizontalDialog
import compose.widget.StandardDialogButton
import compose.widget.StandardHorizontalDialog

/**
 * The limit is counted with String.length, which counts UTF-16 code units, so a character outside
 * the Basic Multilingual Plane, such as many emoji, uses 2 of the 5. Both the input filter and the
 * counter use this value.
 */
private const val MAX_STYLE_NAME_LENGTH = 5

/**
 * 风格的操作浮层，锚定在顶部居中。
 * 自定义风格含*重命名*与*删除*两项，其他风格仅含*移除*。
 */
@Composable
fun CustomStyleActionMenu(
    show: Boolean,
    isCustom: Boolean,
    onDismiss: () -> Unit,
    onRename: () -> Unit,
    onDelete: () -> Unit,
) {
    // Returning early removes the Popup from composition, which is the only way it is hidden. The
    // caller must set show to false, normally inside onDismiss, or the popup stays up after a back
    // press or an outside tap.
    if (!show) return
    // With focusable set to true, back presses and outside taps reach onDismissRequest, so both
    // end in onDismiss.
    Popup(
        alignment = Alignment.TopCenter,
        offset = IntOffset(0, 0),
        onDismissRequest = onDismiss,
        properties = PopupProperties(
            focusable = true,
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
        ),
    ) {
        Column(
            modifier = Modifier
                .width(160.dp)
                .commonShadow(24.dp)
                .background(AppTheme.colors.surface, RoundedCornerShape(24.dp))
                .padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A custom style gets two rows and any other style gets one. The delete and remove
            // paths call the same onDelete, so the caller must tell them apart from its own
            // knowledge of the style.
            if (isCustom) {
                // onDismiss runs before onRename, so the caller can hide the menu before it opens
                // the rename dialog.
                ActionMenuOption(
                    painter = painterResource(HomeDrawableIds.home_icon_creator_preview_edit_icon),
                    iconTint = AppTheme.colors.onSurface,
                    text = stringResource(HomeStringIds.home_style_rename_action),
                    textColor = AppTheme.colors.onSurface,
                    testTag = "custom_style_manage_rename_button",
                ) { onDismiss(); onRename() }
                ActionMenuOption(
                    painter = painterResource(HomeDrawableIds.icon_delete_outlined),
                    iconTint = AppTheme.colors.error,
                    text = stringResource(StringResIds.common_delete),
                    textColor = AppTheme.colors.error,
                    testTag = "custom_style_manage_delete_button",
                ) { onDismiss(); onDelete() }
            } else {
                // This row uses the remove label but the same onDelete callback as the delete row
                // above.
                ActionMenuOption(
                    painter = painterResource(HomeDrawableIds.icon_delete_outlined),
                    iconTint = AppTheme.colors.error,
                    text = stringResource(HomeStringIds.home_style_remove),
                    textColor = AppTheme.colors.error,
                    testTag = "custom_style_manage_remove_button",
                ) { onDismiss(); onDelete() }
            }
        }
    }
}

/**
 * 删除（自定义风格）或移除（其他风格）的二次确认对话框。
 */
@Composable
fun DeleteStyleConfirmDialog(
    isCustom: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The three lookups all branch on isCustom. A custom style gets the delete title, the
    // unrecoverable warning and a delete label. Any other style gets the remove title, the remove
    // hint and a remove label.
    val title = stringResource(
        if (isCustom) HomeStringIds.home_style_delete_confirm
        else HomeStringIds.home_style_remove_confirm
    )
    val desc = stringResource(
        if (isCustom) HomeStringIds.home_voice_delete_unrecoverable
        else HomeStringIds.home_style_remove_hint
    )
    val actionLabel = stringResource(
        if (isCustom) StringResIds.common_delete
        else HomeStringIds.home_style_remove
    )
    // The cancel and action labels are passed by position, each just before its button style. The
    // warn style marks the confirming action as destructive.
    CommonHorizontalDialog(
        title = title,
        message = AnnotatedString(desc),
        stringResource(StringResIds.common_cancel),
        cancelButton = StandardDialogButton.cancel()
            .copy(testTag = "custom_style_delete_cancel_button"),
        actionLabel,
        confirmButton = StandardDialogButton.warn()
            .copy(testTag = "custom_style_delete_confirm_button"),
        true,
        true,
        onCancel = onDismiss,
        onConfirm = onConfirm,
    )
}

/**
 * 重命名自定义风格的对话框：
 * - 右侧显示字数计数（N/5）；
 * - 上限 [MAX_STYLE_NAME_LENGTH] 字。
 */
@Composable
fun RenameStyleDialog(
    currentName: String,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // remember has no key, so if currentName changes while the dialog is showing, the field keeps
    // its old text. The state resets only when the dialog leaves composition.
    var nameInput by remember {
        // Setting the selection to the end puts the cursor after the last character. For example,
        // "Calm" gives TextRange(4).
        mutableStateOf(TextFieldValue(currentName, selection = TextRange(currentName.length)))
    }
    val focusRequester = remember { FocusRequester() }

    // LaunchedEffect(Unit) runs once when the dialog enters composition, so focus moves to the
    // field once, not on every recomposition.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    StandardHorizontalDialog(
        title = stringResource(HomeStringIds.home_style_rename_title),
        content = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp)
                    .background(AppTheme.colors.background, RoundedCornerShape(12.dp))
                    .padding(horizontal = 12.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                // The Box stacks its children, so this placeholder is drawn under the text field
                // and only while the field is empty.
                if (nameInput.text.isEmpty()) {
                    Text(
                        text = stringResource(HomeStringIds.home_style_input_name),
                        color = AppTheme.colors.hint,
                        fontSize = 15.sp,
                    )
                }
                BasicTextField(
                    value = nameInput,
                    onValueChange = { newValue ->
                        if (newValue.text.length <= MAX_STYLE_NAME_LENGTH) {
                            // An edit whose text is over the limit is dropped whole, not cut
                            // short. Pasting "abcdefg" into an empty field leaves it empty. Typing
                            // a sixth character does nothing and the cursor stays where it was.
                            nameInput = newValue
                        }
                    },
                    textStyle = TextStyle(
                        color = AppTheme.colors.onSurface,
                        fontSize = 15.sp,
                    ),
                    singleLine = true,
                    modifier = Modifier
                        .debugTestTag("custom_style_rename_name_input")
                        .fillMaxWidth()
                        .padding(end = 40.dp)
                        .focusRequester(focusRequester),
                    cursorBrush = SolidColor(AppTheme.colors.cursorColor),
                )
                // The counter shows the raw length, spaces included. For example, " ab " shows 4/5
                // even though confirming sends "ab". The field's 40.dp end padding keeps the typed
                // text from running under this counter.
                Text(
                    text = "${nameInput.text.length}/$MAX_STYLE_NAME_LENGTH",
                    modifier = Modifier.align(Alignment.CenterEnd),
                    color = AppTheme.colors.hint,
                    fontSize = 12.sp,
                )
            }
        },
        secondaryButton = StandardDialogButton.cancel(
            text = stringResource(StringResIds.common_cancel),
            onClick = onDismiss,
        ).copy(testTag = "custom_style_rename_cancel_button"),
        primaryButton = StandardDialogButton.confirm(
            text = stringResource(StringResIds.common_confirm),
        ) {
            // Trimming happens only on confirm. Input of only spaces, such as "   ", trims to
            // empty, so onConfirm is not called.
            val trimmed = nameInput.text.trim()
            if (trimmed.isNotEmpty()) onConfirm(trimmed)
        }.copy(testTag = "custom_style_rename_confirm_button"),
        onDismissRequest = onDismiss,
    )
}

/**
 * Draws one menu row, an icon followed by a label. clip comes before debounceClick, so the click
 * area is the 40.dp-high row with 20.dp rounded corners.
 */
@Composable
private fun ActionMenuOption(
    painter: Painter,
    iconTint: Color,
    text: String,
    textColor: Color,
    testTag: String,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .debugTestTag(testTag)
            .fillMaxWidth()
            .height(40.dp)
            .clip(RoundedCornerShape(20.dp))
            .debounceClick { onClick() }
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label next to the icon already names the action, so the icon has no content
        // description.
        Icon(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = iconTint,
        )
        // Callers pass the same color as iconTint, so the icon and label match: error for
        // destructive rows, onSurface for rename.
        Text(
            text = text,
            color = textColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

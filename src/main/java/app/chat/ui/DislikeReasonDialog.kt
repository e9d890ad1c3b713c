/*
 * Shows a bottom-anchored dialog where the user picks one preset reason or types a custom one,
 * then submits the choice. All selection state is local to DislikeReasonDialog. Tapping a preset
 * chip sets selectedReason and moves focus to a hidden 1dp box. Focusing the text field switches
 * the selection to otherReason. The submit button reads both states to decide what goes to
 * onSubmit. RoundDislikeReasonOverlay hosts ProjectFeedbackReasonContent in a BaseOverlayEx that
 * slides in from the bottom.
 */
package app.chat.ui

import android.view.Gravity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.callelor.moment.home.R

import compose.widget.FullScreenDialog
import compose.widget.SafeBasicTextField

import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.compose.widgets.ProjectFeedbackReasonContent
import app.swipe.anim.TransitionType

import kert.AppTheme

import navigation.overlay.BaseOverlayEx

/**
 * onSubmit always gets a non-empty first argument, because the button is disabled while nothing is
 * selected. The second argument is non-null only for typed text under otherReason. Dismissal goes
 * through onDismiss from the close button, an outside tap or the dialog's own dismiss request.
 */
@Composable
fun DislikeReasonDialog(
    reasons: List<String>,
    onSubmit: (selectedReason: String, customReason: String?) -> Unit,
    onDismiss: () -> Unit,
) {
    // Keyed on reasons, so passing a list that is not equal to the previous one clears the
    // selection. customReason below has no key and keeps its text across such changes.
    var selectedReason: String? by remember(reasons) { mutableStateOf(null) }
    var customReason by remember { mutableStateOf(TextFieldValue("")) }
    val scrollState = rememberScrollState()
    val focusRequester = remember { FocusRequester() }
    // A preset in reasons equal to this string is treated like the text field: it highlights the
    // field border and needs non-blank text before submit is enabled.
    val otherReason = "其他"

    // Tapping the chip that is already selected returns early, so focus is not requested again.
    fun onReasonSelected(reason: String) {
        if (reason == selectedReason) return
        selectedReason = reason
        // Pulling focus off the text field is needed so that tapping the field later fires
        // onFocusChanged again and reselects otherReason. If the field kept focus, tapping it
        // would change nothing.
        focusRequester.requestFocus()
    }

    // Tapping the dimmed area outside the sheet calls onDismiss, the same as the close button.
    FullScreenDialog(
        dismissOnClickOutside = true,
        dimAmount = 0.45f,
        onDismissRequest = onDismiss,
        gravity = Gravity.BOTTOM,
    ) {
        // Caps the whole sheet at 360dp. The column is aligned to the bottom, so a shorter sheet
        // sits against the screen edge.
        Box(Modifier.fillMaxWidth().heightIn(max = 360.dp)) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .background(AppTheme.colors.sheetBackground, RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                    .imePadding()
                    .padding(horizontal = 16.dp, vertical = 20.dp),
                Arrangement.spacedBy(16.dp),
                Alignment.Start,
            ) {
                Row(
                    Modifier.fillMaxWidth(),
                    Arrangement.SpaceBetween,
                    Alignment.CenterVertically,
                ) {
                    Text(text = stringResource(R.string.home_ai_dislike_select_reason), color = AppTheme.colors.primary, fontSize = 17.sp, fontWeight = FontWeight.W500)
                    IconButton(
                        onClick = onDismiss,
                        content = { Icon(Icons.Default.Close, tint = AppTheme.colors.primary, modifier = Modifier.size(18.dp), contentDescription = null) },
                        modifier = Modifier.background(AppTheme.colors.surface, CircleShape).size(28.dp).debugTestTag("story_dislike_feedback_close_button").padding(6.dp),
                    )
                }

                // weight with fill = false lets this list take only the height it needs. When the
                // content is taller, the list shrinks and scrolls, while the header and submit
                // button keep their full size inside the 360dp cap.
                Column(
                    Modifier.weight(1f, fill = false).verticalScroll(scrollState).debugTestTag("story_dislike_feedback_collectionview"),
                    Arrangement.spacedBy(16.dp),
                    Alignment.Start
                ) {
                    // Lays presets out two per row. For example, five reasons give rows of 2, 2
                    // and 1. An empty list gives no rows, leaving only the text field.
                    reasons.chunked(2).forEach { rowReasons ->
                        Row(Modifier.fillMaxWidth().height(IntrinsicSize.Min), Arrangement.spacedBy(12.dp), Alignment.Top) {
                            rowReasons.forEach { reason ->
                                val isSelected = selectedReason == reason
                                val borderColor = if (isSelected) AppTheme.colors.primary else AppTheme.colors.outline
                                val backgroundColor = if (isSelected) AppTheme.colors.surface else AppTheme.colors.surfaceVariant

                                // debounceClick comes before padding, so the whole padded chip is
                                // clickable. Background and border are drawn around the padded
                                // area.
                                Text(
                                    text = reason,
                                    color = AppTheme.colors.primary,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.W500,
                                    textAlign = TextAlign.Center,
                                    modifier = Modifier
                                        .weight(1f)
                                        .fillMaxHeight()
                                        .background(backgroundColor, RoundedCornerShape(28.dp))
                                        .border(if (isSelected) 2.dp else 0.5.dp, borderColor, RoundedCornerShape(28.dp))
                                        .debounceClick { onReasonSelected(reason) }
                                        .padding(horizontal = 18.dp, vertical = 12.dp)
                                        .wrapContentHeight(Alignment.CenterVertically),
                                )
                            }
                            // A filler with the same weight keeps a lone last chip at half width
                            // instead of stretching across the row.
                            if (rowReasons.size == 1) {
                                Box(Modifier.weight(1f))
                            }
                        }
                    }

                    // The border is highlighted as soon as otherReason is selected, even while the
                    // field is still empty.
                    val isOtherSelected = selectedReason == otherReason
                    Box(
                        Modifier.fillMaxWidth().border(if (isOtherSelected) 2.dp else 0.5.dp, if (isOtherSelected) AppTheme.colors.primary else AppTheme.colors.outline, RoundedCornerShape(24.dp)),
                        Alignment.TopStart
                    ) {
                        // singleLine keeps custom input on one line. The text stays in
                        // customReason after another preset is chosen, but it is only sent while
                        // otherReason is selected.
                        SafeBasicTextField(
                            value = customReason,
                            onValueChange = { customReason = it },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 18.dp, vertical = 14.dp)
                                .onFocusChanged { if (it.isFocused) selectedReason = otherReason },
                            textStyle = TextStyle(color = AppTheme.colors.primary, fontSize = 15.sp),
                            singleLine = true,
                            decorationBox = { innerTextField ->
                                if (customReason.text.isEmpty()) {
                                    // Placeholder text is shown only while the field is empty.
                                    // Whitespace hides it but still leaves submit disabled.
                                    Text(text = stringResource(R.string.home_ai_dislike_tell_us), color = AppTheme.colors.placeholder, fontSize = 15.sp)
                                }
                                innerTextField()
                            },
                        )
                    }
                }

                // Only trimmed, non-empty text with otherReason selected is sent as customReason.
                // Otherwise customReason is null and the selected preset is sent. Whitespace-only
                // text keeps the button disabled while otherReason is selected, because enabled
                // checks for non-blank text.
                Button(
                    onClick = {
                        val reasonToSubmit = customReason.text.trim().takeIf { it.isNotEmpty() && selectedReason == otherReason }
                        val finalReason = if (reasonToSubmit != null) otherReason else selectedReason.orEmpty()
                        onSubmit(finalReason, reasonToSubmit)
                    },
                    enabled = selectedReason != null && (selectedReason != otherReason || customReason.text.isNotBlank()),
                    shape = RoundedCornerShape(28.dp),
                    modifier = Modifier.fillMaxWidth().height(52.dp).debugTestTag("story_dislike_feedback_submit_button"),
                    colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.primary, contentColor = AppTheme.colors.onPrimary, disabledContainerColor = AppTheme.colors.disabledContainer, disabledContentColor = AppTheme.colors.disabledContent),
                    content = { Text(stringResource(R.string.home_submit_button)) },
                )
            }
        }

        // Invisible focus target that takes focus away from the text field when a preset reason is picked.
        Box(Modifier.size(1.dp).focusRequester(focusRequester).focusable())
    }
}

/**
 * Preview with a fixed sample list and no-op callbacks.
 */
@Preview
@Composable
private fun DislikeReasonDialogPreview() {
    // Four sample reasons, which fill exactly two chip rows with no filler.
    val reasons = listOf("不好看", "不够我", "多脸/肢体损坏", "AI 感强/太假")

    DislikeReasonDialog(
        reasons = reasons,
        onSubmit = { _, _ -> },
        onDismiss = {}
    )
}

/**
 * Unlike DislikeReasonDialog, onSubmit here gets a list of reasons and a non-null input string.
 * resId is passed straight through to ProjectFeedbackReasonContent.
 */
@Composable
fun RoundDislikeReasonOverlay(resId: String?, onSubmit: (feedbackReasons: List<String>, inputReason: String) -> Unit, onDismiss: () -> Unit) {
    // The overlay slides in from the bottom and fades out, is aligned to the bottom center, and
    // calls onDismiss as its dismiss action.
    BaseOverlayEx(true, true, transition = TransitionType.SLIDE_BOTTOM_IN_FADE_OUT, alignment = Alignment.BottomCenter, onDismissAction = onDismiss) {
        // The same onDismiss goes to the content, so a close inside the content and a dismiss from
        // the overlay both end up in one callback.
        ProjectFeedbackReasonContent(resId, null, true, true, onSubmit, onDismiss)
    }
}

/*
 * Builds the dislike-feedback sheet. It has a header with a close action, a scrollable list
 * (optional image, the question, reason chips two per row, an optional free-text field) and a
 * submit button outside the list. The chip choice and the free text are local state. Each chip tap
 * computes a new selection from the option list, and submit hands both values to onSubmit.
 * renderReasonChip draws one chip from its chosen flag. isItemVisible checks a LazyListState's
 * laid-out items for a given index.
 */
package app.compose.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.widgets.FeedbackReasonOverlaySingletons.questionContent
import app.compose.widgets.FeedbackReasonOverlaySingletons.spacerContent
import app.compose2.debounceClick
import app.compose2.debugTestTag
import coil3.compose.AsyncImage
import com.callelor.moment.home.R
import kert.AppTheme

/**
 * Feedback sheet for a disliked result: the result image (resId, when given), the question, the
 * reason chips, an optional free-text reason and the submit button. With reasons null the default
 * dislike reasons are offered. multiSelect lets several chips be chosen; otherwise a tap replaces
 * the choice. onSubmit gets the chosen reasons in list order and the trimmed free text.
 */
@Composable
fun ProjectFeedbackReasonContent(
    resId: String?,
    reasons: List<String>?,
    multiSelect: Boolean,
    showOtherInput: Boolean,
    onSubmit: (feedbackReasons: List<String>, inputReason: String) -> Unit,
    onDismiss: () -> Unit,
) {
    // A caller's list is used as given, even when it is empty, in which case no chip rows appear.
    // Only null falls back to the seven built-in reasons.
    val options = reasons ?: listOf(
        stringResource(R.string.home_ai_feedback_not_alike),
        stringResource(R.string.home_ai_feedback_style_dislike),
        stringResource(R.string.home_ai_feedback_plot_different),
        stringResource(R.string.home_ai_feedback_scene_inconsistent),
        stringResource(R.string.home_ai_feedback_text_bad),
        stringResource(R.string.home_ai_feedback_rhythm_bad),
        stringResource(R.string.home_ai_feedback_ai_feeling),
    )
    // Keyed on options, so a different list clears the choice. List keys compare by content, so
    // rebuilding the default list with the same strings keeps the choice.
    var selected by remember(options) { mutableStateOf(emptyList<String>()) }
    // Not keyed, so the free text survives a change of options.
    var otherText by remember { mutableStateOf("") }
    val listState = rememberLazyListState()

    // imePadding lifts the whole sheet, submit button included, above the keyboard while the
    // free-text field is in use.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.sheetBackground, RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
            .imePadding()
            .padding(vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // SpaceBetween puts the title and the close action at the two ends of the row.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.home_project_feedback_dialog_title),
                color = AppTheme.colors.textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.W500,
            )
            // Close calls onDismiss without submitting anything.
            Text(
                text = stringResource(R.string.home_project_feedback_close),
                color = AppTheme.colors.textSecondary,
                fontSize = 14.sp,
                modifier = Modifier.debounceClick(onClick = onDismiss).debugTestTag("project_feedback_close_button"),
            )
        }
        // The list is capped at 420 dp and scrolls beyond that. The header and the submit button
        // stay outside it, so they are always visible.
        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxWidth().heightIn(max = 420.dp),
        ) {
            // resId goes straight to AsyncImage as its model. A null or blank value drops both the
            // image and the spacer after it.
            if (!resId.isNullOrBlank()) {
                item {
                    AsyncImage(
                        model = resId,
                        contentDescription = null,
                        modifier = Modifier.padding(horizontal = 24.dp).height(120.dp),
                    )
                }
                item { spacerContent() }
            }
            item { questionContent() }
            item { spacerContent() }
            // Two chips per row, as in the other dislike sheets.
            options.chunked(2).forEach { rowReasons ->
                item {
                    // Weight makes the chips in a row share its width equally, 12 dp apart.
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 6.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        rowReasons.forEach { reason ->
                            renderReasonChip(
                                modifier = Modifier.weight(1f),
                                label = reason,
                                enabled = reason in selected,
                                onClick = {
                                    selected = when {
                                        // A tap on a chosen chip removes it in either mode, so a
                                        // single-select choice can also be cleared.
                                        reason in selected -> selected - reason
                                        // Multi-select rebuilds the selection by filtering
                                        // options, so it keeps option order, not tap order.
                                        // Example: with options A, B, C and C chosen, tapping A
                                        // gives A, C rather than C, A.
                                        multiSelect -> options.filter { it in selected || it == reason }
                                        else -> listOf(reason)
                                    }
                                },
                            )
                        }
                        // A lone chip in the last row gets an empty weighted box beside it, so it
                        // keeps half the width instead of stretching. The seven default reasons
                        // make four rows, and the last row has one chip.
                        if (rowReasons.size == 1) {
                            Box(Modifier.weight(1f))
                        }
                    }
                }
            }
            // The free-text field and its spacer are added only with showOtherInput. Submit still
            // reads otherText, which then stays empty.
            if (showOtherInput) {
                item { spacerContent() }
                item {
                    // The border and inner padding frame the text field as a pill that matches the
                    // chips.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp)
                            .border(0.5.dp, AppTheme.colors.border, RoundedCornerShape(24.dp))
                            .padding(horizontal = 18.dp, vertical = 14.dp),
                    ) {
                        // singleLine keeps the free text to one line. Trimming happens only at
                        // submit.
                        BasicTextField(
                            value = otherText,
                            onValueChange = { otherText = it },
                            modifier = Modifier.fillMaxWidth(),
                            textStyle = TextStyle(color = AppTheme.colors.textPrimary, fontSize = 15.sp),
                            singleLine = true,
                            decorationBox = { innerTextField ->
                                if (otherText.isEmpty()) {
                                    // The hint is drawn under the inner field only while the text
                                    // is empty.
                                    Text(
                                        text = stringResource(R.string.home_project_feedback_other_hint),
                                        color = AppTheme.colors.placeholder,
                                        fontSize = 15.sp,
                                    )
                                }
                                innerTextField()
                            },
                        )
                    }
                }
            }
        }
        // A reason or non-blank free text is needed before the feedback can be sent.
        Button(
            onClick = { onSubmit(selected, otherText.trim()) },
            enabled = selected.isNotEmpty() || otherText.isNotBlank(),
            shape = RoundedCornerShape(28.dp),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .height(52.dp)
                .debugTestTag("project_feedback_submit_button"),
            colors = ButtonDefaults.buttonColors(
                containerColor = AppTheme.colors.primary,
                contentColor = AppTheme.colors.onPrimary,
            ),
            content = { Text(stringResource(R.string.home_project_feedback_submit)) },
        )
    }
}

/**
 * One reason chip; a chosen chip (enabled) gets the thick primary border.
 */
@Composable
internal fun renderReasonChip(modifier: Modifier, label: String, enabled: Boolean, onClick: () -> Unit) {
    // The click modifier comes before the padding, so the whole padded chip takes taps. A chosen
    // chip gets a 2 dp primary border; the others get 0.5 dp.
    Text(
        text = label,
        color = AppTheme.colors.textPrimary,
        fontSize = 15.sp,
        fontWeight = FontWeight.W500,
        textAlign = TextAlign.Center,
        modifier = modifier
            .background(AppTheme.colors.surface, RoundedCornerShape(28.dp))
            .border(
                if (enabled) 2.dp else 0.5.dp,
                if (enabled) AppTheme.colors.primary else AppTheme.colors.border,
                RoundedCornerShape(28.dp),
            )
            .debounceClick(onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 12.dp),
    )
}

/**
 * Whether the item at index is at least partly laid out in the list's viewport.
 */
internal fun isItemVisible(listState: LazyListState, index: Int): Boolean =
    listState.layoutInfo.visibleItemsInfo.any { it.index == index }

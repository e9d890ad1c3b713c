/*
 * Renders one question from a chat-style form: a card body with optional numbering, the question,
 * an example hint and, for image questions, an upload button, followed by an action area shown
 * only while the card is highlighted. The flags derived at the top of QuestionCardItem from the
 * QuestionCard decide which parts appear. A local expanded flag, flipped by the help button,
 * decides whether the option list opens. QuestionActionButton and OptionItem are private
 * pill-shaped helpers. Every click goes through debounceClick and out through the caller's
 * callbacks, so the card keeps no state but that flag.
 */
package zenrobex.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.compose2.debounceClick
import app.compose2.debugTestTag

import app.message.MessageContentType
import app.zendario.form.QuestionCard

import app.shadow.commonShadow

import kert.AppTheme

import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.R

import compose.widget.LoadingIcon

/**
 * highlighted switches the card between a shadowed filled style and a transparent outline, and
 * also gates the action area and the upload button. locked keeps the controls visible but disables
 * them.
 */
@Composable
fun QuestionCardItem(
    modifier: Modifier = Modifier,
    message: QuestionCard,
    highlighted: Boolean,
    locked: Boolean = false,
    showUpload: Boolean = true,
    onSkip: () -> Unit = {},
    onChange: () -> Unit = {},
    onUpload: () -> Unit = {},
    onOptionSelected: (String, Boolean) -> Unit = { _, _ -> },
    onExpandedChange: (Boolean) -> Unit = {},
) {
    // Every option and free-input flag below is ANDed with isText, so image questions never show
    // the help button or options.
    val isText = message.inputType == MessageContentType.TEXT
    // Options count only when the message marks them visible and the list is non-empty; an empty
    // list keeps the option list closed even if the message asks to expand it.
    val hasOptions = message.optionsVisible && message.options.isNotEmpty() && isText
    val allowFreeInput = message.optionsDelayEnable && isText
    // Options are still loading and none can be shown yet; the help button then shows a spinner
    // and cannot be clicked.
    val autoFreeInput = message.optionsLoading && !hasOptions && isText
    val allowChange = message.enableChange
    val allowSkip = message.enableSkip
    val showHelp = allowFreeInput || hasOptions
    val optionsExpanded = hasOptions && message.optionsExpanded
    // Keyed on message.id and optionsExpanded, so the state resets to optionsExpanded whenever the
    // card shows a new message or the message flips its forced-open flag, discarding the user's
    // earlier toggle.
    val expanded = remember(message.id, optionsExpanded) { mutableStateOf(optionsExpanded) }
    // Options are shown when the message forces them open or the user toggled them with the help button.
    val expandedInput = hasOptions && (optionsExpanded || expanded.value)
    // Worked case: showHelp true, optionsExpanded false, expanded false gives true, so the button
    // shows; after a tap expanded is true and the button hides unless autoFreeInput keeps it up as
    // a spinner. With free input but no options, the tap only flips expanded and reports it, since
    // expandedInput needs hasOptions.
    val showInputAnswerButton = showHelp && !optionsExpanded && (!expanded.value || autoFreeInput)
    Column(
        modifier = modifier.debugTestTag("story_question_card").fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Inner card body; the action area below is a sibling, so it sits outside the card's
        // background and border.
        Column(
            modifier = Modifier
                .then(
                    if (highlighted) {
                        // Shadow is applied before the background so both use the 32dp rounded
                        // shape of the active card.
                        Modifier
                            .commonShadow(
                                32.dp,
                                AppTheme.colors.shadow,
                                4.dp,
                                32.dp,
                            )
                            .background(
                                color = zenroBexCardBackgroundColor(),
                                shape = RoundedCornerShape(32.dp),
                            )
                    } else {
                        // Inactive cards get only a 1dp outline over a transparent fill.
                        Modifier
                            .border(
                                width = 1.dp,
                                color = AppTheme.colors.highlight,
                                shape = RoundedCornerShape(32.dp),
                            )
                            .background(
                                color = Color.Transparent,
                                shape = RoundedCornerShape(32.dp),
                            )
                    },
                )
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // displayIndex is zero-based and shown one-based: index 2 with total 5 formats as 3
            // and 5. Without a total the shorter format gets only 3; without an index no number
            // line appears.
            message.displayIndex?.let { index ->
                Text(
            text = message.displayTotal?.let { total ->
                stringResource(R.string.home_chat_question_format, index + 1, total)
            } ?: stringResource(R.string.home_chat_question_format_no_total, index + 1),
                    color = AppTheme.colors.primaryText,
                    fontSize = 17.sp,
                    lineHeight = 26.sp,
                )
            }
            Text(
                text = message.question,
                color = AppTheme.colors.primaryText,
                fontSize = 17.sp,
                fontWeight = FontWeight.W500,
                lineHeight = 26.sp,
            )
            // The hint appears only for a non-null, non-blank example.
            message.example?.takeIf { it.isNotBlank() }?.let { example ->
                Text(
                    text = stringResource(R.string.home_ai_example_hint, example),
                    color = AppTheme.colors.tertiaryText,
                    fontSize = 17.sp,
                    lineHeight = 26.sp,
                )
            }
            // Upload appears only for image questions when the caller allows it. It is enabled
            // only on the highlighted, unlocked card. The test tag is attached only when enabled,
            // and the disabled look uses tertiary colours.
            if (message.inputType == MessageContentType.IMAGE && showUpload) {
                val enabled = highlighted && !locked
                Box(
                    modifier = Modifier
                        .then(if (enabled) Modifier.debugTestTag("story_question_image_upload_button") else Modifier)
                        .fillMaxWidth()
                        .height(48.dp)
                        .clip(RoundedCornerShape(24.dp))
                        .background(AppTheme.colors.highlight)
                        .debounceClick(enabled = enabled, onClick = onUpload),
                    contentAlignment = Alignment.Center,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            painter = painterResource(id = HomeDrawableIds.icon_ai_creator_add_role),
                            contentDescription = stringResource(R.string.home_chat_upload_photo),
                            tint = if (enabled) AppTheme.colors.primaryText else AppTheme.colors.tertiaryText,
                            modifier = Modifier.size(20.dp),
                        )
                        Text(
                            text = stringResource(R.string.home_chat_upload_photo),
                            color = if (enabled) AppTheme.colors.primaryText else AppTheme.colors.tertiaryText,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.W500,
                        )
                    }
                }
            }
        }
        // The whole action area fades in only on the highlighted card and only if at least one
        // control or the option list could appear.
        AnimatedVisibility(
            visible = highlighted && (showHelp || autoFreeInput || allowChange || allowSkip),
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The option list expands vertically when opened by the message or by the help
                // button, as combined in expandedInput.
                AnimatedVisibility(
                    visible = expandedInput,
                    enter = expandVertically() + fadeIn(),
                    exit = shrinkVertically() + fadeOut(),
                ) {
                    Column(
                        modifier = Modifier
                            .debugTestTag("story_waiting_options_collection_view")
                            .padding(bottom = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Each option is enabled unless the card is locked. Its test tag combines
                        // the message id and position, so tags stay unique across cards.
                        message.options.forEachIndexed { index, option ->
                            OptionItem(
                                text = option,
                                selected = !locked,
                                testTag = "story_option_item_${message.id}_$index",
                            ) {
                                // The second argument is the message-driven optionsExpanded, not
                                // the local toggle.
                                onOptionSelected(option, optionsExpanded)
                            }
                        }
                    }
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The tap flips the local flag first, then reports the new value to the
                    // caller.
                    if (showInputAnswerButton) {
                        QuestionActionButton(
                            testTag = "story_question_help_answer_button",
                            enabled = !locked,
                            showLoading = autoFreeInput,
                            iconRes = HomeDrawableIds.home_icon_friends,
                            label = stringResource(R.string.home_chat_help_answer),
                            iconAlignedTag = highlighted,
                            onClick = {
                                expanded.value = !expanded.value
                                onExpandedChange(expanded.value)
                            },
                        )
                    }
                    // Change and skip follow the message's own flags and are disabled, not hidden,
                    // while locked.
                    if (allowChange) {
                        QuestionActionButton(
                            testTag = "story_question_change_button",
                            enabled = !locked,
                            iconRes = HomeDrawableIds.home_icon_rotate,
                            label = stringResource(R.string.home_qa_change_question),
                            iconAlignedTag = highlighted,
                            onClick = onChange,
                        )
                    }
                    if (allowSkip) {
                        QuestionActionButton(
                            testTag = "story_question_skip_button",
                            enabled = !locked,
                            iconRes = HomeDrawableIds.home_icon_topic_arrow_detail,
                            label = stringResource(R.string.home_ai_skip),
                            iconAlignedTag = highlighted,
                            onClick = onSkip,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Pill-shaped button with icon and label. The test tag is attached only when iconAlignedTag is
 * true, and every caller passes highlighted.
 */
@Composable
private fun QuestionActionButton(
    testTag: String,
    iconAlignedTag: Boolean,
    iconRes: Int,
    label: String,
    enabled: Boolean = true,
    showLoading: Boolean = false,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(60.dp)
    // Loading overrides enabled: a loading button is never clickable, even if enabled is true.
    val clickable = enabled && !showLoading
    // Loading and enabled buttons both get the accent border; only a disabled, non-loading button
    // falls back to the plain border colour.
    val borderColor = if (showLoading || enabled) AppTheme.colors.accent else AppTheme.colors.border
    // Order matters: loading wins over enabled, so a loading button uses tertiary text even when
    // enabled.
    val contentColor = when {
        showLoading -> AppTheme.colors.tertiaryText
        enabled -> AppTheme.colors.primaryText
        else -> AppTheme.colors.secondaryText
    }
    // Clip comes before background so the loading fill follows the pill shape. debounceClick comes
    // before padding, so the padded area is part of the touch target.
    Row(
        modifier = Modifier
            .then(if (iconAlignedTag) Modifier.debugTestTag(testTag) else Modifier)
            .clip(shape)
            .background(if (showLoading) AppTheme.colors.highlight else Color.Transparent)
            .border(
                width = 0.5.dp,
                color = borderColor,
                shape = shape,
            )
            .debounceClick(enabled = clickable, onClick = onClick)
            .padding(start = 10.dp, top = 8.dp, end = 14.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The spinner takes the icon's place at the same 16dp size, so the button's width does not
        // jump between states.
        if (showLoading) {
            LoadingIcon(
                tint = contentColor,
                size = 16.dp,
            )
        } else {
            Icon(
                painter = painterResource(id = iconRes),
                contentDescription = label,
                tint = contentColor,
                modifier = Modifier.size(16.dp),
            )
        }
        Text(
            text = label,
            color = contentColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.W500,
        )
    }
}

/**
 * One selectable option pill. selected false greys the text and border and disables the click.
 * Width is capped at 280dp, so long options wrap instead of stretching across the row.
 */
@Composable
private fun OptionItem(
    text: String,
    testTag: String,
    selected: Boolean = true,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .debugTestTag(testTag)
            .widthIn(max = 280.dp)
            .border(
                width = 0.5.dp,
                color = if (selected) AppTheme.colors.accent else AppTheme.colors.border,
                shape = RoundedCornerShape(60.dp),
            )
            .debounceClick(enabled = selected, onClick = onClick)
            .padding(start = 10.dp, top = 8.dp, end = 14.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Color.Unspecified draws the icon in its own colours. It has no content description
        // because the text beside it already labels the option.
        Icon(
            painter = painterResource(id = HomeDrawableIds.home_icon_cloud),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color.Unspecified,
        )
        Text(
            text = text,
            color = if (selected) AppTheme.colors.primaryText else AppTheme.colors.secondaryText,
            fontSize = 14.sp,
            fontWeight = FontWeight.W500,
        )
    }
}

/*
 * Shows a screen for naming a custom style and previewing its cover, built on StyleInfoLayout with
 * the cover on top, a name field in the body and a confirm button at the bottom.
 * StyleInfoEditScreen keeps the edited name in its own state. It passes that name into
 * NameInputField, which trims each value with takeStyleName and reports it back. On confirm the
 * name goes first to onNameChanged. Then the name goes either to onSubmit, which gets a callback
 * that ends the loading state, or to onConfirm. CoverPreview chooses between the image, a
 * generating animation and a retry tap target.
 */
package loxs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.callelor.moment.common.R as CommonR
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.customstyle.data.CustomStyleDraft
import com.callelor.moment.home.page.zendario.customstyle.data.GenerationStatus
import com.callelor.moment.home.page.zendario.customstyle.data.ImageUpdating
import app.compose2.debounceClick
import app.compose2.debugTestTag
import androidx.activity.compose.BackHandler
import oduf.HaloRiveAnimFilled
import app.zendario.customstyle.styleNameLength
import app.zendario.customstyle.takeStyleName
import kert.AppTheme
import analytics.rememberPageTracker

/**
 * Supplying onSubmit switches the screen into submit mode. In that mode confirming also needs a
 * non-empty coverUrl, shows a spinner and blocks further taps until the callback handed to
 * onSubmit runs. Without onSubmit, confirming only needs a non-blank name and calls onConfirm at
 * once.
 */
@Composable
fun StyleInfoEditScreen(
    draft: CustomStyleDraft,
    isCoverLoading: Boolean = false,
    onNameChanged: (String) -> Unit,
    onRegenerateCover: () -> Unit,
    onConfirm: () -> Unit,
    onBack: () -> Unit,
    onSubmit: ((String, (Boolean) -> Unit) -> Unit)? = null,
) {
    rememberPageTracker("custom_style_cover_edit", "custom_style")

    BackHandler(onBack = { onBack() })

    val hasSubmit = onSubmit != null
    // Seeded once from draft.styleName because remember has no key, so later changes to
    // draft.styleName do not reset it. It is the name the confirm button sends.
    val nameInput = remember { mutableStateOf(draft.styleName) }
    // Set true on the submit tap and cleared only when the callback passed to onSubmit is invoked,
    // whatever Boolean that callback receives.
    val isConfirmLoading = remember { mutableStateOf(false) }
    val showConfirmProgress = remember { mutableStateOf(false) }

    // 有 onSubmit 时：需要封面且未在提交中才能确认；否则只需名字
    val canConfirm = if (hasSubmit) {
        // For example, in submit mode a name of "Ink" with an empty coverUrl gives false, and any
        // pending submission also gives false, which disables the click.
        nameInput.value.isNotBlank() && draft.coverUrl.isNotEmpty() && !isConfirmLoading.value
    } else {
        nameInput.value.isNotBlank()
    }

    // The spinner flag follows the loading flag through an effect, so it lags by at least one
    // composition. The background colour rule below depends on that gap.
    LaunchedEffect(isConfirmLoading.value) {
        showConfirmProgress.value = isConfirmLoading.value
    }

    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, so focus is requested only on first composition and the name field is focused
    // when the screen opens.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    StyleInfoLayout(
        onClose = onBack,
        modifier = Modifier.imePadding(),
        closeTestTag = "custom_style_cover_close_button",
        content = {
            val status = draft.generationStatus
            val showCoverLoading = isCoverLoading ||
                status is GenerationStatus.Generating ||
                status is GenerationStatus.NameGenerated ||
                status is ImageUpdating

            CoverPreview(
                imageUrl = draft.coverUrl,
                isGenerating = showCoverLoading,
                onRetry = onRegenerateCover,
            )
        },
        body = {
            NameInputField(
                name = nameInput.value,
                onNameChanged = { nameInput.value = it },
                focusRequester = focusRequester,
                testTag = "custom_style_cover_name_input",
                charCountTestTag = "custom_style_cover_char_count_label",
            )
        },
        bottomContent = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 12.dp),
            ) {
                Box(
                    modifier = Modifier
                        .debugTestTag("custom_style_cover_confirm_button")
                        .fillMaxWidth()
                        .height(56.dp)
                        .clip(RoundedCornerShape(28.dp))
                        // 提交中但进度尚未显示时保持可用色
                        .background(
                            if (!canConfirm && (!isConfirmLoading.value || showConfirmProgress.value)) {
                                // Worked case: a tap sets loading to true, which makes canConfirm
                                // false. The spinner flag is still false, so the condition is
                                // false and the button stays textPrimary. Once the effect sets the
                                // spinner flag, the button turns buttonDisabled. With a blank name
                                // and no submission pending, the first clause is true and the
                                // button is disabled at once.
                                AppTheme.colors.buttonDisabled
                            } else {
                                AppTheme.colors.textPrimary
                            },
                        )
                        .debounceClick(enabled = canConfirm) {
                            // The edited name reaches the caller before onSubmit or onConfirm
                            // runs, so either path can read the updated name from the caller's
                            // draft.
                            onNameChanged(nameInput.value)
                            if (hasSubmit) {
                                isConfirmLoading.value = true
                                // The non-null assertion holds because hasSubmit was checked just
                                // above. The completion Boolean is ignored, so success and failure
                                // both re-enable the button.
                                onSubmit!!(nameInput.value) {
                                    isConfirmLoading.value = false
                                }
                            } else {
                                onConfirm()
                            }
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    // The spinner depends on the lagging flag, not on isConfirmLoading, so the
                    // label stays visible for the first frame after the tap.
                    if (showConfirmProgress.value) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            color = AppTheme.colors.onPrimary,
                            strokeWidth = 2.dp,
                        )
                    } else {
                        Text(
                            text = stringResource(CommonR.string.common_confirm),
                            color = AppTheme.colors.onPrimary,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.W600,
                        )
                    }
                }
            }
        },
    )
}

/**
 * The checks run in order, so a non-empty imageUrl wins even while isGenerating is true. An
 * existing cover stays visible during regeneration, and the animation appears only when there is
 * no URL yet.
 */
@Composable
private fun CoverPreview(
    imageUrl: String,
    isGenerating: Boolean,
    onRetry: () -> Unit,
) {
    Box(
        modifier = Modifier
            .debugTestTag("custom_style_cover_image_view")
            .size(200.dp)
            .clip(RoundedCornerShape(20.dp))
            .border(0.5.dp, AppTheme.colors.border, RoundedCornerShape(20.dp))
            .background(AppTheme.colors.surface),
        contentAlignment = Alignment.Center,
    ) {
        if (imageUrl.isNotEmpty()) {
            AsyncImage(
                model = OssUrlUtils.toDownloadUrl(imageUrl),
                contentDescription = "\u753b\u98ce\u5c01\u9762",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        } else if (isGenerating) {
            // The animation and the text are both direct children of the centered Box, so they are
            // drawn on top of each other rather than stacked.
            HaloRiveAnimFilled(scalexFilled = 200.dp, scaleyFilled = 200.dp)
            Text(
                text = stringResource(R.string.home_style_cover_generating),
                color = AppTheme.colors.textSecondary,
                fontSize = 17.sp,
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Center,
                lineHeight = 24.sp,
            )
        } else {
            // 无封面且未在生成：点击重新生成
            Column(
                modifier = Modifier
                    .debugTestTag("custom_style_cover_retry_button")
                    .fillMaxSize()
                    .debounceClick { onRetry() }
                    .wrapContentSize(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(
                    painter = painterResource(R.drawable.home_icon_rotate),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = AppTheme.colors.textTertiary,
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    text = stringResource(R.string.home_ai_regenerate_confirm_text),
                    color = AppTheme.colors.textTertiary,
                    fontSize = 13.sp,
                )
            }
        }
    }
}

/**
 * Holds its own TextFieldValue so that the cursor and the selection survive recomposition, while
 * name comes from outside. Every text reported through onNameChanged has first been passed through
 * takeStyleName.
 */
@Composable
fun NameInputField(
    name: String,
    onNameChanged: (String) -> Unit,
    focusRequester: FocusRequester,
    testTag: String,
    charCountTestTag: String,
) {
    val initialName = name.takeStyleName()
    // Seeded once with the cursor at the end of the text. Later changes to name reach the field
    // only through the effect below.
    val textFieldValue = remember {
        mutableStateOf(TextFieldValue(initialName, TextRange(initialName.length)))
    }

    // 外部名称变化时同步到输入框
    LaunchedEffect(name) {
        // Replacing the value only when the text differs means that an echo of the user's own
        // typing does not move their cursor.
        val limited = name.takeStyleName()
        if (limited != textFieldValue.value.text) {
            textFieldValue.value = TextFieldValue(limited, TextRange(limited.length))
        }
        // When the incoming name is longer than takeStyleName keeps, the trimmed value is reported
        // back. In StyleInfoEditScreen this updates nameInput, which re-runs this effect with the
        // trimmed name.
        if (limited != name) {
            onNameChanged(limited)
        }
    }

    BasicTextField(
        value = textFieldValue.value,
        onValueChange = { newValue ->
            val limited = newValue.text.takeStyleName()
            textFieldValue.value = if (limited != newValue.text) {
                // Only trimmed input gets a fresh value with the cursor at the end. Untrimmed
                // input keeps newValue unchanged, which preserves the selection and any IME
                // composition.
                TextFieldValue(limited, TextRange(limited.length))
            } else {
                newValue
            }
            onNameChanged(limited)
        },
        modifier = Modifier
            .debugTestTag(testTag)
            .fillMaxWidth()
            .padding(horizontal = 32.dp)
            .height(48.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(AppTheme.colors.surface)
            .padding(horizontal = 16.dp)
            .focusRequester(focusRequester)
            .onFocusChanged { state ->
                // 获得焦点时光标移到末尾
                if (state.isFocused) {
                    // Collapses any selection to the end. Combined with the focus request made
                    // when the screen opens, this puts the cursor after the prefilled name.
                    textFieldValue.value = textFieldValue.value.copy(
                        selection = TextRange(textFieldValue.value.text.length),
                    )
                }
            },
        textStyle = TextStyle(color = AppTheme.colors.textPrimary, fontSize = 16.sp),
        singleLine = true,
        cursorBrush = SolidColor(AppTheme.colors.accent),
        decorationBox = { innerTextField ->
            Row(
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(modifier = Modifier.weight(1f)) {
                    // The placeholder is drawn in the same Box under innerTextField, and only
                    // while the text is empty.
                    if (textFieldValue.value.text.isEmpty()) {
                        Text(
                            text = stringResource(R.string.home_style_input_name),
                            color = AppTheme.colors.textTertiary,
                            fontSize = 16.sp,
                        )
                    }
                    innerTextField()
                }
                // Counts the current text with styleNameLength, so the number reflects the trimmed
                // text, and shows it against a fixed 5.
                Text(
                    text = "${textFieldValue.value.text.styleNameLength()}/5",
                    modifier = Modifier.debugTestTag(charCountTestTag),
                    color = AppTheme.colors.textTertiary,
                    fontSize = 13.sp,
                    textAlign = TextAlign.End,
                )
            }
        },
    )
}

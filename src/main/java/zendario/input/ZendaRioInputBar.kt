/*
 * Renders a controlled text-and-voice input bar whose text and cursor come from the caller on each
 * composition and whose edits flow back through applyValue, first to onValueChange and then to
 * onTextChange. Whether the text field or the ASR button shows depends on showAsrButton and
 * inputMethod together. The voice gesture callback is remembered once and reaches the current
 * handlers and field value only through rememberUpdatedState delegates. An optional row of image
 * and role tiles sits above the bar. InputBarIcon draws every icon button, and InputBarAttachment
 * draws each tile.
 */
package zendario.input

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.asr.ASRButton
import app.asr.RecordGestureCallback
import app.asr.RecordState
import app.compose2.debounceClick
import app.zendario.keys.AsrButtonUiState
import app.zendario.keys.InputMethod
import coil3.compose.AsyncImage
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import drawable.Dimens
import kert.AppTheme

/** Height of the collapsed, single-line input field. */
val InputBarSingleLineHeight: Dp = 48.dp

/** Height the expanded input field may grow to before it scrolls. */
val InputBarMaxHeight: Dp = 160.dp

/**
 * Each icon button is a 40dp touch box with 8dp inner padding, so the drawn icon is 40 - 2 × 8 =
 * 24dp.
 */
private val InputBarIconSize = 40.dp
/**
 * Attachment tiles are 56dp squares with 8dp corners; their 20dp delete badge has 2dp padding,
 * leaving a 16dp icon.
 */
private val InputBarAttachmentSize = 56.dp

/**
 * Creator input bar: attachments (picked images and mentioned roles) above a row holding either
 * the text field or the press-to-talk ASR button, with the image, @ and submit buttons.
 *
 * Every text edit goes through onValueChange, which returns the value to show (the caller may
 * rewrite the text, e.g. for role mentions). In ASR mode a press-to-talk result is handed to
 * onAsrSubmit, a tap-to-talk result is inserted at the cursor.
 */
@Composable
fun ZendaRioInputBar(
    modifier: Modifier,
    text: String,
    selection: TextRange,
    onTextChange: (String) -> Unit,
    onValueChange: (TextFieldValue) -> TextFieldValue,
    inputMethod: InputMethod,
    placeholder: String,
    enabled: Boolean,
    asrState: AsrButtonUiState,
    onSubmit: () -> Unit,
    onKeyboardClick: () -> Unit,
    onSwitchToAsr: () -> Unit,
    onAsrStart: () -> Unit,
    onAsrCancel: () -> Unit,
    onAsrFinish: ((String) -> Unit) -> Unit,
    onAsrSubmit: (String) -> Unit,
    onAsrPress: () -> Unit,
    onAsrClick: () -> Unit,
    onTextClick: () -> Unit = {},
    showImageButton: Boolean = false,
    onImageClick: () -> Unit = {},
    imageItems: List<ChatInputImagePreviewState> = emptyList(),
    canAddImage: Boolean = true,
    onRemoveImage: (ImageData) -> Unit = {},
    onImagePreviewClick: (ImageData) -> Unit = {},
    maxLines: Int = Int.MAX_VALUE,
    maxHeight: Dp = InputBarMaxHeight,
    autoFocus: Boolean = false,
    isSubmitting: Boolean = false,
    showAsrButton: Boolean = true,
    showSubmitButton: Boolean = true,
    showAtButton: Boolean = false,
    roles: List<CharacterItem> = emptyList(),
    onRemoveRole: (String) -> Unit = {},
    onAtClick: () -> Unit = {},
    onRecordingChanged: (Boolean) -> Unit = {},
) {
    // Remembered so the same requester stays attached to the BasicTextField across recompositions;
    // the auto-focus effect requests focus through it.
    val focusRequester = remember { FocusRequester() }
    // May be null, which is why the microphone button hides the keyboard with a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current
    // Rebuilt on every composition from the caller's text and selection, so the field keeps no
    // state of its own and shows a typed edit only once the caller passes it back.
    val fieldValue = TextFieldValue(text, selection)
    // The remembered record callback would otherwise see only the first composition's value;
    // through this it inserts voice text at the cursor as it is when the result arrives.
    val currentValue by rememberUpdatedState(fieldValue)
    val currentOnValueChange by rememberUpdatedState(onValueChange)
    val currentOnTextChange by rememberUpdatedState(onTextChange)
    // With showAsrButton false, the keyboard field shows even if inputMethod is ASR.
    val isAsrMode = showAsrButton && inputMethod == InputMethod.ASR
    // Submitting needs something to send: text, an image or a role.
    val canSubmit = enabled && !isSubmitting &&
        (text.isNotBlank() || imageItems.isNotEmpty() || roles.isNotEmpty())

    // With autoFocus set, focus and the keyboard are requested whenever the keyboard mode shows.
    LaunchedEffect(isAsrMode) {
        // The effect restarts each time isAsrMode flips, so coming back from voice mode runs the
        // focus request again; entering voice mode does nothing here.
        if (!isAsrMode) autoFocusInput(autoFocus, focusRequester, keyboardController, 300L)
    }

    // Pushes a value through the caller's transform and reports the text that was kept.
    fun applyValue(value: TextFieldValue) {
        // The remembered callback keeps the applyValue of the first composition, which still works
        // because it reads the handlers only through updated-state delegates.
        val applied = currentOnValueChange(value)
        // Only the text of the transformed value is reported; its selection is dropped, so the
        // caller must take the cursor from what it returns in onValueChange.
        currentOnTextChange(applied.text)
    }

    // The gesture callback is built once; it reads the latest handlers through updated state.
    val asrStart by rememberUpdatedState(onAsrStart)
    val asrCancel by rememberUpdatedState(onAsrCancel)
    val asrFinish by rememberUpdatedState(onAsrFinish)
    val asrSubmit by rememberUpdatedState(onAsrSubmit)
    val keyboardClick by rememberUpdatedState(onKeyboardClick)
    val recordingChanged by rememberUpdatedState(onRecordingChanged)
    // Has no keys, so one callback object serves the whole lifetime of this composable.
    val recordCallback = remember {
        object : RecordGestureCallback {
            override fun onStartRecording() {
                // Recording is reported as started before the caller's start handler runs.
                recordingChanged(true)
                asrStart()
            }

            /**
             * Stopping leads to the cancel handler, not to finish; results arrive only through
             * onMessage.
             */
            override fun onStopRecording() {
                recordingChanged(false)
                asrCancel()
            }

            // The ASR button reports its keyboard switch as a cancel.
            override fun onCancelRecording() {
                recordingChanged(false)
                asrCancel()
                // Runs after the cancel, so the caller switches back to the keyboard once
                // recording has ended.
                keyboardClick()
            }

            override fun onStateChanged(state: RecordState) {
                // Every state other than IDLE counts as recording, PRESS_CANCELING included.
                recordingChanged(state != RecordState.IDLE)
            }

            // "asr_press" ends a press-to-talk round, whose result is submitted; a tap-to-talk
            // result is inserted at the cursor instead.
            override fun onMessage(message: String) {
                // asrFinish receives a result callback, so the caller decides when the recognised
                // text is delivered.
                recordingChanged(false)
                asrFinish { result ->
                    if (message == "asr_press") {
                        // The press result is passed on as it is, without the blank check the tap
                        // branch applies.
                        asrSubmit(result)
                    } else if (result.isNotBlank()) {
                        val value = currentValue
                        // A selection can run backwards, so start and end are ordered first. For
                        // "hello" with selection (4, 1) and result "XY": start = 1, end = 4, the
                        // text becomes "h" + "XY" + "o" = "hXYo" and the cursor sits at 1 + 2 = 3.
                        val start = minOf(value.selection.start, value.selection.end)
                        val end = maxOf(value.selection.start, value.selection.end)
                        val merged = value.text.substring(0, start) + result + value.text.substring(end)
                        // Goes through applyValue, so the caller's transform also sees
                        // voice-inserted text.
                        applyValue(TextFieldValue(merged, TextRange(start + result.length)))
                    }
                }
            }
        }
    }

    Column(modifier = modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
        // Images come before roles in one row; the row is not composed at all when both lists are
        // empty.
        if (imageItems.isNotEmpty() || roles.isNotEmpty()) {
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The tile shows cdnPath, falling back to the local path while cdnPath is blank,
                // and it shows a spinner only while the status is UPLOADING.
                items(imageItems, key = { "image_${it.image.path}_${it.image.cdnPath}" }) { item ->
                    InputBarAttachment(
                        imageUrl = item.image.cdnPath.ifBlank { item.image.path },
                        label = null,
                        isUploading = item.status == UploadStatus.UPLOADING,
                        enabled = enabled,
                        onClick = { onImagePreviewClick(item.image) },
                        onRemove = { onRemoveImage(item.image) },
                    )
                }
                // Tapping a role tile does nothing; removal is reported only when characterId is
                // non-null, and a null cover URL gives an empty image model.
                items(roles, key = { "role_${it.characterId}" }) { role ->
                    InputBarAttachment(
                        imageUrl = role.coverImageUrl.orEmpty(),
                        label = role.name,
                        isUploading = false,
                        enabled = enabled,
                        onClick = {},
                        onRemove = { role.characterId?.let(onRemoveRole) },
                    )
                }
            }
        }
        // One rounded pill holds either the field or the voice button, followed by the optional @,
        // image and submit buttons.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(AppTheme.colors.inputBarBackground)
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // In voice mode the submit button is hidden (see the check further down), and the ASR
            // button shows an uploading state while isSubmitting is true.
            if (isAsrMode) {
                // Only the "asr_press" and "asr_click" event names reach callbacks; any other
                // event is ignored.
                ASRButton(
                    modifier = Modifier.weight(1f).height(Dimens.commonAsrButtonHeight),
                    asrButtonUiState = asrState,
                    enabled = enabled,
                    showKeyboardSwitch = true,
                    shadowModifier = null,
                    recordGestureCallback = recordCallback,
                    onEvent = { event, _ ->
                        when (event) {
                            "asr_press" -> onAsrPress()
                            "asr_click" -> onAsrClick()
                        }
                    },
                    isUploading = isSubmitting,
                )
            } else {
                // Starts at the single-line height of 48dp and grows with the text up to
                // maxHeight, with 12dp padding on every side.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .heightIn(min = InputBarSingleLineHeight, max = maxHeight)
                        .padding(horizontal = 12.dp, vertical = 12.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // The placeholder and the field share the Box's CenterStart position; the
                    // field is declared later, so it draws over the placeholder.
                    if (text.isEmpty()) {
                        Text(
                            text = placeholder,
                            color = AppTheme.colors.textTertiary,
                            fontSize = 16.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    // The IME Send action submits only when canSubmit holds. onTextClick fires
                    // whenever the field gains focus, including focus gained through the requester
                    // rather than a tap.
                    BasicTextField(
                        value = fieldValue,
                        onValueChange = { value -> applyValue(value) },
                        enabled = enabled,
                        maxLines = maxLines,
                        textStyle = TextStyle(color = AppTheme.colors.textPrimary, fontSize = 16.sp),
                        cursorBrush = SolidColor(AppTheme.colors.highlight),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                        keyboardActions = KeyboardActions(onSend = { if (canSubmit) onSubmit() }),
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(focusRequester)
                            .onFocusChanged { state -> if (state.isFocused) onTextClick() },
                    )
                }
                // The keyboard is hidden before the caller is told to switch, so it does not stay
                // over the voice button.
                if (showAsrButton) {
                    InputBarIcon(R.drawable.home_icon_input_microphone, enabled) {
                        keyboardController?.hide()
                        onSwitchToAsr()
                    }
                }
            }
            // The @ and image buttons show in both modes; the image button is also disabled once
            // canAddImage is false.
            if (showAtButton) {
                InputBarIcon(R.drawable.home_icon_at, enabled, onAtClick)
            }
            if (showImageButton) {
                InputBarIcon(R.drawable.home_icon_input_add_image, enabled && canAddImage, onImageClick)
            }
            // While submitting, a spinner replaces the send icon; otherwise the icon is dimmed and
            // unclickable unless canSubmit holds.
            if (showSubmitButton && !isAsrMode) {
                if (isSubmitting) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .padding(8.dp)
                            .size(24.dp),
                        color = AppTheme.colors.highlight,
                        strokeWidth = 2.dp,
                    )
                } else {
                    InputBarIcon(R.drawable.icon_send_msg, canSubmit, onSubmit)
                }
            }
        }
    }
}

/**
 * A disabled icon is drawn at 40% alpha and its debounced click is turned off. The padding comes
 * after the click modifier, so the whole 40dp box takes taps.
 */
@Composable
private fun InputBarIcon(iconRes: Int, enabled: Boolean, onClick: () -> Unit) {
    Image(
        painter = painterResource(iconRes),
        contentDescription = null,
        colorFilter = ColorFilter.tint(AppTheme.colors.textPrimary),
        modifier = Modifier
            .size(InputBarIconSize)
            .alpha(if (enabled) 1f else 0.4f)
            .debounceClick(enabled = enabled, onClick = onClick)
            .padding(8.dp),
    )
}

/**
 * Both the tile click and the delete badge follow enabled. The badge sits inside the clickable
 * tile at its top-end corner.
 */
@Composable
private fun InputBarAttachment(
    imageUrl: String,
    label: String?,
    isUploading: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    onRemove: () -> Unit,
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier
                .size(InputBarAttachmentSize)
                .clip(RoundedCornerShape(8.dp))
                .background(AppTheme.colors.inputBarBackground)
                .debounceClick(enabled = enabled, onClick = onClick),
        ) {
            AsyncImage(
                model = imageUrl,
                contentDescription = label,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
            // The spinner is drawn over the image, centered, while the upload runs.
            if (isUploading) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(20.dp),
                    color = AppTheme.colors.highlight,
                    strokeWidth = 2.dp,
                )
            }
            Image(
                painter = painterResource(R.drawable.icon_ai_creator_delete),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(20.dp)
                    .debounceClick(enabled = enabled, onClick = onRemove)
                    .padding(2.dp),
            )
        }
        // Image tiles pass a null label, so only role tiles with a non-blank name get a caption.
        if (!label.isNullOrBlank()) {
            Text(
                text = label,
                color = AppTheme.colors.textPrimary,
                fontSize = 10.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = 2.dp),
            )
        }
    }
}

/*
 * Implements a Compose story editor that takes text from the keyboard or from a speech recorder,
 * keeps its length within a minimum and a maximum, and submits it. ModifyStoryView keeps the text,
 * the current input mode, the scroll and drag state and the recorder state in remembered state.
 * Its LaunchedEffects react to focus policy, taps on the field, mode changes and changes in layout
 * or IME size. Text is submitted from the confirm icon or from a pull-down drag at the top of the
 * field. A send or keyboard switch requested while recording is stored as a pending flag and run
 * from onStateChanged once the recorder reports IDLE. resolveModifyStoryInteractionPolicy turns
 * the isAsrMode flag into the permissions the view reads.
 */
package zendario.uplift

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.asr.ASRButton
import app.asr.RecordGestureCallback
import app.asr.RecordState
import app.zendario.keys.AsrButtonUiState
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.home.R
import app.zendario.CreationConfig
import drawable.Dimens
import kotlinx.coroutines.launch
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.util2.StringResources.getString
import kert.AppTheme
import app.toast.ToastUtils2.shortToast
import app.deeplink.px2dp
import app.deeplink.DensityUtils.string
import compose.widget.SafeBasicTextField
import kotlin.math.max

/**
 * Fallback maximum length, used when textLimitOverride is null or not positive and there is no
 * creationConfig length.
 */
private const val DEFAULT_TEXT_MAX_LENGTH = 500

/**
 * Callers get the final text through onStoryContentUpdate, which is always called right before
 * onSendClick when text is committed. onBehaviorTextChange receives "text" whenever the user
 * switches to or types with the keyboard. getBehaviorText is read to choose the first input mode.
 * onStoryEdit receives the event names "keyboard_click" and "update_edit_info", and is also passed
 * to ASRButton as its event sink.
 */
@Composable
fun ModifyStoryView(
    modifier: Modifier = Modifier,
    projectType: Int,
    story: String,
    asrButtonUiState: AsrButtonUiState,
    asrBehaviorCallback: RecordGestureCallback,
    starGenerateRiskDesc: String,
    creationConfig: CreationConfig? = null,
    textLimitOverride: Int? = null,
    onStoryEdit: ((String, Map<String, Any>) -> Unit)? = null,
    onStoryContentUpdate: (String) -> Unit,
    onSendClick: () -> Unit = {},
    onTextChange: () -> Unit = {},
    onBehaviorTextChange: (String) -> Unit = {},
    getBehaviorText: () -> String? = { null },
    autoFocus: Boolean = true,
    isSending: Boolean = false,
    cursorAtStart: Boolean = false,
    isEditable: Boolean = true,
    isAsrMode: Boolean = false,
) {
    // Used only to skip the first focus request when the activity is finishing; a null activity
    // also skips it, because null == false is false.
    val activity = LocalActivity.current
    val appContext = LocalContext.current
    // Used to drop focus when the policy forbids initial focus.
    val focusManager = LocalFocusManager.current

    // 条目维度最大字数硬上限：优先使用显式传入的 textLimitOverride（>0），否则回退 creationConfig 原逻辑
    val txtMax = textLimitOverride?.takeIf { it > 0 }
        ?: creationConfig?.textMaxLength
        ?: DEFAULT_TEXT_MAX_LENGTH
    // The minimum falls back to 5. For the maximum above, an override of 0 with a config length of
    // 300 gives 300, and a null override with a null config gives 500.
    val txtMin = creationConfig?.textMinLength ?: 5
    val keyboardController = LocalSoftwareKeyboardController.current
    // Attached to the text field's modifier; the first-focus effect calls it to focus the field.
    var focusRequester by remember { mutableStateOf(FocusRequester()) }
    // 当处于ASR模式时，该方法决定了哪些功能可用
    val interactionPolicy = resolveModifyStoryInteractionPolicy(isAsrMode = isAsrMode)

    // 非ASR模式且未在发送时，按记录的输入行为决定初始输入方式，否则使用键盘
    var asrMode by remember(isSending, isAsrMode) {
        // Recomputed whenever isSending or isAsrMode changes, which discards any manual toggle.
        // For example, a behavior text of "asr_press" starts in TYPE_ASR, and null starts in
        // TYPE_KEYBOARD. If isAsrMode is true, the local mode is always keyboard, so the recorder
        // panel is not shown.
        mutableStateOf(
            if (!isAsrMode && !isSending) {
                if (getBehaviorText()?.startsWith("asr") == true) SpeechInputType.TYPE_ASR else SpeechInputType.TYPE_KEYBOARD
            } else {
                SpeechInputType.TYPE_KEYBOARD
            }
        )
    }

    val density = LocalDensity.current
    // Both insets are in pixels. They feed the bottom padding through px2dp, and imeBottom also
    // keys the cursor-visibility effect.
    val imeBottom = WindowInsets.ime.getBottom(density)
    val navigationBottom = WindowInsets.navigationBars.getBottom(density)

    // Seeded from story on the first composition only, because remember has no key. A later story
    // argument does not replace the text being edited, and a seed longer than txtMax is not
    // truncated until the next edit.
    var textValue by remember { mutableStateOf(TextFieldValue(text = story)) }

    // Moves the caret to the end and keeps the text. The first-focus effect uses it unless
    // cursorAtStart is set.
    fun updateCursorToEnd() {
        textValue = textValue.copy(selection = TextRange(textValue.text.length))
    }

    fun updateCursorToStart() {
        textValue = textValue.copy(selection = TextRange.Zero)
    }

    // Reports the tap, records "text" as the behavior only when it differs, then flips the mode.
    // The mode effect below then reshows the keyboard if it had hidden it.
    fun switchToKeyboardMode() {
        onStoryEdit?.invoke("keyboard_click", emptyMap())
        if ("text" != getBehaviorText()) {
            onBehaviorTextChange("text")
        }
        asrMode = SpeechInputType.TYPE_KEYBOARD
    }

    val scrollState = rememberScrollState()
    val scope = rememberCoroutineScope()
    // These five values decide whether a vertical drag counts as a pull-down submit: the field
    // must be at the top, no real scroll may be underway, and the drag must pass the touch slop.
    var isScrolledToTop by remember { mutableStateOf(true) }
    var dragOffset by remember { mutableFloatStateOf(0f) }
    var isDragging by remember { mutableStateOf(false) }
    var isUserScrolling by remember { mutableStateOf(false) }
    var lastScrollValue by remember { mutableIntStateOf(0) }

    // 跟踪滚动位置
    LaunchedEffect(scrollState) {
        // Emits on each change of the scroll offset. A change counts as user scrolling only if it
        // happened outside this view's own drag while a scroll was in progress. lastScrollValue is
        // updated after the comparison, so each emission is compared with the one before it.
        snapshotFlow { scrollState.value }.collect { value ->
            isUserScrolling = !isDragging && value != lastScrollValue && scrollState.isScrollInProgress
            isScrolledToTop = value == 0
            lastScrollValue = value
        }
    }

    // Latest layout from onTextLayout, null until the first layout. It supplies the caret
    // rectangle for auto-scrolling and the text height for the overflow check.
    var currentTextLayout by remember { mutableStateOf<TextLayoutResult?>(null) }
    val textLineHeight = 24.sp
    val textFontSize = 17.sp
    // Pixel height of the weighted text area above the bottom row, measured by onSizeChanged; it
    // is 0 before the first measure.
    var textAreaHeight by remember { mutableIntStateOf(0) }
    val interactionSource = remember { MutableInteractionSource() }
    var asrState by remember { mutableStateOf(RecordState.IDLE) }
    // This flag and the next one hold a confirm or a keyboard switch tapped during recording;
    // onStateChanged clears and runs them when the recorder returns to IDLE.
    var isPendingSend by remember { mutableStateOf(false) }
    var isPendingKeyboardSwitch by remember { mutableStateOf(false) }

    // 焦点与光标初始化
    LaunchedEffect(interactionPolicy.shouldRequestInitialFocus) {
        // When focus is not allowed, the keyboard is closed and the caret is left unplaced.
        if (!interactionPolicy.shouldRequestInitialFocus) {
            focusManager.clearFocus()
            keyboardController?.hide()
            return@LaunchedEffect
        }
        // A caret at the start also resets the scroll, so the first line is visible.
        if (cursorAtStart) {
            updateCursorToStart()
            scrollState.scrollTo(0)
        } else {
            updateCursorToEnd()
        }
        // Focus and the keyboard are requested only in keyboard mode with autoFocus on, so a field
        // that opens in speech mode stays without a keyboard.
        if (autoFocus && asrMode == SpeechInputType.TYPE_KEYBOARD && activity?.isFinishing == false) {
            focusRequester.requestFocus()
            keyboardController?.show()
        }
    }

    // 语音模式下点击输入框切回键盘
    LaunchedEffect(interactionSource, asrMode, interactionPolicy.canSwitchInputMethod) {
        // Only a finished tap (Release) on the field counts. In speech mode it switches to the
        // keyboard and shows it. The collector restarts whenever the mode or the policy changes.
        interactionSource.interactions.collect { interaction ->
            if (interaction is PressInteraction.Release && asrMode == SpeechInputType.TYPE_ASR && interactionPolicy.canSwitchInputMethod) {
                switchToKeyboardMode()
                keyboardController?.show()
            }
        }
    }

    // Records that the next effect hid the keyboard, so that leaving speech mode only reshows a
    // keyboard this view hid. On the first composition in keyboard mode the flag is false, and
    // nothing is shown from here.
    var keyboardHiddenForAsr by remember { mutableStateOf(false) }
    // 进入语音模式时收起键盘，离开时恢复
    LaunchedEffect(asrMode, interactionPolicy.canSwitchInputMethod) {
        if (asrMode == SpeechInputType.TYPE_ASR && interactionPolicy.canSwitchInputMethod) {
            keyboardController?.hide()
            keyboardHiddenForAsr = true
        } else if (keyboardHiddenForAsr) {
            keyboardHiddenForAsr = false
            keyboardController?.show()
        }
    }

    // 输入区高度或键盘高度变化时保持光标可见
    LaunchedEffect(textAreaHeight, imeBottom) {
        // Scrolls just far enough for the caret's bottom to sit at the bottom of the visible area,
        // and only forward. For example, a caret bottom of 900px with textAreaHeight 600 gives a
        // target of 300: from scroll 120 it animates to 300, and from 350 it does nothing.
        // currentTextLayout is not a key, so this effect uses whatever layout is latest when the
        // height or the IME inset changes.
        val layout = currentTextLayout
        if (!interactionPolicy.shouldRequestInitialFocus || asrMode != SpeechInputType.TYPE_KEYBOARD || layout == null) {
            return@LaunchedEffect
        }
        // Clamped because the selection can point past the laid-out text when the layout has not
        // yet caught up with an edit.
        val cursorOffset = textValue.selection.end.coerceAtMost(layout.layoutInput.text.length)
        val target = layout.getCursorRect(cursorOffset).bottom.toInt() - textAreaHeight
        if (target > scrollState.value) {
            scrollState.animateScrollTo(target)
        }
    }

    Box(modifier = modifier) {
        // Speech mode keeps 104dp above the navigation bar for the hint and recorder column.
        // Keyboard mode uses the larger of the IME and navigation insets plus 12dp; for example,
        // 800px of IME against 100px of navigation pads by px2dp(800) + 12 dp.
        val bottomPadding = if (asrMode == SpeechInputType.TYPE_ASR) {
            navigationBottom.px2dp.dp + 104.dp
        } else {
            (max(imeBottom, navigationBottom).px2dp + 12).dp
        }
        SafeBasicTextField(
            value = textValue,
            onValueChange = { newValue ->
                if (newValue.text != textValue.text && "text" != getBehaviorText()) {
                    // Only a change in the text itself marks the behavior as "text"; moving the
                    // caret alone does not. The callback fires only when the recorded value
                    // differs.
                    onBehaviorTextChange("text")
                }
                val value = if (newValue.text.length > txtMax) {
                    // Input over the limit keeps its first txtMax characters and shows a toast.
                    // For example, with txtMax 500, a paste giving 520 characters and a caret at
                    // 520 becomes 500 characters with the caret at 500. Characters inserted in the
                    // middle push the tail out.
                    shortToast(BaseApplication.getInstance().getString(R.string.home_story_text_upper_limit))
                    val newText = newValue.text.take(txtMax)
                    val newSelection = minOf(txtMax, newValue.selection.end) // 确保光标不超出
                    newValue.copy(
                        text = newText,
                        selection = TextRange(newSelection)
                    )
                } else {
                    newValue
                }
                val oldSelection = textValue.selection
                textValue = value
                onTextChange()
                if (asrMode == SpeechInputType.TYPE_ASR) {
                    // Keeps the soft keyboard closed while speech mode is on, even if an edit
                    // reaches the field.
                    keyboardController?.hide()
                }
                if (newValue.selection != oldSelection && currentTextLayout != null && asrMode == SpeechInputType.TYPE_KEYBOARD) {
                    // Runs when the caret moved, comparing the untruncated new selection to the
                    // old one. It runs in a coroutine because animateScrollTo suspends, and it
                    // reads the layout again inside because the launch runs after this callback
                    // has returned. It uses the same target rule as the cursor-visibility effect
                    // above.
                    scope.launch {
                        val layout = currentTextLayout ?: return@launch
                        val cursorOffset = textValue.selection.end.coerceAtMost(layout.layoutInput.text.length)
                        val target = layout.getCursorRect(cursorOffset).bottom.toInt() - textAreaHeight
                        if (target > scrollState.value) {
                            scrollState.animateScrollTo(target)
                        }
                    }
                }
            },
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = bottomPadding)
                .fillMaxSize()
                .focusRequester(focusRequester),
            enabled = interactionPolicy.canEditText,
            readOnly = !interactionPolicy.canEditText,
            textStyle = TextStyle(
                color = AppTheme.colors.textPrimary,
                fontSize = textFontSize,
                lineHeight = textLineHeight
            ),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
            ),
            onTextLayout = {
                currentTextLayout = it
            },
            interactionSource = interactionSource,
            decorationBox = { innerTextField ->
                Column(modifier = Modifier.fillMaxSize()) {
                    // Takes all height left by the bottom row; its measured height becomes
                    // textAreaHeight for the scroll and overflow math.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .onSizeChanged { textAreaHeight = it.height }
                    ) {
                        // The drag detector is chained before verticalScroll and is attached only
                        // when the field is editable under both the flag and the policy.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .then(
                                    if (isEditable && interactionPolicy.canEditText) {
                                        // 顶部下拉手势提交内容
                                        Modifier.pointerInput(Unit) {
                                            // A positive dragAmount means a downward drag, so
                                            // dragOffset sums the downward distance. A drag
                                            // submits only if it started at the top, no user
                                            // scroll was running, the offset passed touchSlop, the
                                            // mode is keyboard and the recorder is IDLE. Text
                                            // outside txtMin..txtMax is ignored here without a
                                            // toast; for example, 3 characters against a minimum
                                            // of 5 does nothing.
                                            detectVerticalDragGestures(
                                                onDragStart = {
                                                    isDragging = true
                                                    dragOffset = 0f
                                                },
                                                onDragEnd = {
                                                    isDragging = false
                                                    val pulledDown = isScrolledToTop && !isUserScrolling &&
                                                        dragOffset > viewConfiguration.touchSlop
                                                    dragOffset = 0f
                                                    if (pulledDown && asrMode == SpeechInputType.TYPE_KEYBOARD && asrState == RecordState.IDLE) {
                                                        val text = textValue.text
                                                        if (text.length in txtMin..txtMax) {
                                                            onStoryContentUpdate(text)
                                                            onSendClick()
                                                        }
                                                    }
                                                },
                                                onDragCancel = {
                                                    isDragging = false
                                                    dragOffset = 0f
                                                },
                                                onVerticalDrag = { _, dragAmount ->
                                                    dragOffset += dragAmount
                                                }
                                            )
                                        }
                                    } else {
                                        Modifier
                                    }
                                )
                                .verticalScroll(scrollState)
                        ) {
                            // When the laid-out text is taller than the visible area, the column
                            // wraps its content and aligns to the bottom start; otherwise it fills
                            // the box.
                            val layout = currentTextLayout
                            // 文本高度超出输入区时贴底显示
                            val isOverflow = layout != null && layout.size.height > textAreaHeight
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .then(
                                        if (isOverflow) {
                                            Modifier
                                                .wrapContentHeight()
                                                .align(Alignment.BottomStart)
                                        } else {
                                            Modifier.fillMaxSize()
                                        }
                                    )
                            ) {
                                Box {
                                    innerTextField()
                                    // The placeholder overlays the empty field. TEXT projects get
                                    // their own wording, and every other project type gets the
                                    // normal one.
                                    if (textValue.text.isEmpty()) {
                                        Text(
                                            text = string(
                                                if (projectType == ProjectType.TEXT.value) {
                                                    R.string.home_add_story_placeholder_text
                                                } else {
                                                    R.string.home_add_story_placeholder_normal
                                                }
                                            ),
                                            modifier = Modifier.padding(start = 0.dp, top = 0.dp),
                                            style = TextStyle(
                                                color = AppTheme.colors.textHint,
                                                fontSize = textFontSize,
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 4.dp)
                            .height(32.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A non-blank risk description replaces the counter. The counter reads,
                        // for example, "120/500", and it turns to the error color only when the
                        // text exceeds txtMax, which can happen only when the seeded story was
                        // already too long.
                        if (starGenerateRiskDesc.isNotBlank()) {
                            Text(
                                text = starGenerateRiskDesc,
                                modifier = Modifier.weight(1f),
                                color = AppTheme.colors.textError,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W400
                            )
                        } else {
                            val length = textValue.text.length
                            Text(
                                text = "$length/$txtMax",
                                modifier = Modifier.weight(1f),
                                color = if (length <= txtMax) AppTheme.colors.textHint else AppTheme.colors.textError,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.W400
                            )
                        }
                        // Shows a keyboard icon in speech mode and a mic icon in keyboard mode. A
                        // tap in keyboard mode enters speech mode, and the mode effect then hides
                        // the keyboard.
                        if (interactionPolicy.showInputMethodSwitcher) {
                            Image(
                                painter = painterResource(
                                    if (asrMode == SpeechInputType.TYPE_ASR) {
                                        R.drawable.home_icon_keyboard_round
                                    } else {
                                        R.drawable.home_icon_mic
                                    }
                                ),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(32.dp)
                                    .debugTestTag(
                                        if (asrMode == SpeechInputType.TYPE_ASR) "input_switch_to_keyboard" else "input_voice_button"
                                    )
                                    .debounceClick(enabled = interactionPolicy.canSwitchInputMethod) {
                                        // While recording, the switch waits for the button to
                                        // report IDLE; it then runs from onStateChanged.
                                        if (asrMode == SpeechInputType.TYPE_ASR) {
                                            // 录音中等录音结束后再切换
                                            if (asrState != RecordState.IDLE) {
                                                // Deferred because recording is active;
                                                // onStateChanged runs the switch once the state is
                                                // IDLE.
                                                isPendingKeyboardSwitch = true
                                            } else {
                                                switchToKeyboardMode()
                                            }
                                        } else {
                                            asrMode = SpeechInputType.TYPE_ASR
                                        }
                                    },
                                colorFilter = ColorFilter.tint(AppTheme.colors.textPrimary)
                            )
                        }
                        // Confirm button; the policy keeps it enabled in both isAsrMode states.
                        Image(
                            painter = painterResource(R.drawable.icon_confirm),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(start = 10.dp)
                                .size(32.dp)
                                .debugTestTag("input_send_button")
                                .debounceClick(enabled = interactionPolicy.canConfirm) {
                                    // When the policy does not commit text, confirm only calls
                                    // onSendClick, with no length check and no
                                    // onStoryContentUpdate. Otherwise a tap during recording is
                                    // deferred, and an idle tap checks the length.
                                    if (!interactionPolicy.shouldCommitTextOnConfirm) {
                                        onSendClick()
                                    } else if (asrMode == SpeechInputType.TYPE_ASR && asrState != RecordState.IDLE) {
                                        // 录音中等录音结束后再发送
                                        isPendingSend = true
                                    } else {
                                        // A too-short text shows a toast naming txtMin, and a
                                        // too-long one shows its own toast. For example, 4
                                        // characters with txtMin 5 is refused, and 5..txtMax is
                                        // committed by reporting the event, pushing the text, then
                                        // sending.
                                        val text = textValue.text
                                        if (text.length < txtMin) {
                                            shortToast(
                                                BaseApplication.getInstance()
                                                    .getString(R.string.home_story_text_lower_limit, txtMin)
                                            )
                                        } else if (text.length > txtMax) {
                                            shortToast(getString(R.string.home_ai_text_too_long))
                                        } else {
                                            onStoryEdit?.invoke("update_edit_info", emptyMap())
                                            onStoryContentUpdate(textValue.text)
                                            onSendClick()
                                        }
                                    }
                                }
                                .padding(4.dp)
                                .background(AppTheme.colors.textPrimary, RoundedCornerShape(12.dp))
                                .padding(4.dp),
                            colorFilter = ColorFilter.tint(AppTheme.colors.iconInverse)
                        )
                    }
                }
            },
        )

        // The recorder panel exists only in speech mode; the bottom padding above leaves room for
        // it.
        if (asrMode == SpeechInputType.TYPE_ASR) {
            Column(
                modifier = Modifier
                    .navigationBarsPadding()
                    .align(Alignment.BottomCenter),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // IDLE, press-recording and press-canceling each get a hint, and any other state
                // shows an empty string. Canceling is drawn in the error color.
                val asrHint = when (asrState) {
                    RecordState.IDLE -> stringResource(R.string.home_asr_btn_click_desc)
                    RecordState.PRESS_RECORDING -> stringResource(R.string.home_asr_btn_pressing_desc)
                    RecordState.PRESS_CANCELING -> stringResource(R.string.home_asr_btn_cancel_desc)
                    else -> ""
                }
                val asrHintColor = when (asrState) {
                    RecordState.PRESS_CANCELING -> AppTheme.colors.textError
                    else -> AppTheme.colors.textSecondary
                }
                Text(
                    text = asrHint,
                    modifier = Modifier,
                    color = asrHintColor,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
                )
                // Forwards every gesture to asrBehaviorCallback and also tracks the recorder state
                // locally, so the confirm and switch icons can tell whether recording is active.
                val asrButtonCallback = object : RecordGestureCallback {
                    override fun onStartRecording() = asrBehaviorCallback.onStartRecording()

                    override fun onStopRecording() = asrBehaviorCallback.onStopRecording()

                    override fun onCancelRecording() = asrBehaviorCallback.onCancelRecording()

                    override fun onMessage(message: String) = asrBehaviorCallback.onMessage(message)

                    // The outer callback is told first, then the state is stored. Only a return to
                    // IDLE runs a pending action, at most one per call, and send takes precedence
                    // over the keyboard switch. A pending send clears its flag even when the text
                    // is out of range, and it sends only within txtMin..txtMax, with no toast.
                    override fun onStateChanged(state: RecordState) {
                        asrBehaviorCallback.onStateChanged(state)
                        asrState = state
                        // Pending actions run only once recording is back to IDLE.
                        if (state != RecordState.IDLE) return
                        if (isPendingSend) {
                            isPendingSend = false
                            val text = textValue.text
                            if (text.length in txtMin..txtMax) {
                                onStoryEdit?.invoke("update_edit_info", emptyMap())
                                onStoryContentUpdate(text)
                                onSendClick()
                            }
                        } else if (isPendingKeyboardSwitch) {
                            isPendingKeyboardSwitch = false
                            switchToKeyboardMode()
                        }
                    }
                }
                // The button's own keyboard switch is turned off; switching is handled by the icon
                // in the row above.
                ASRButton(
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .padding(top = 2.dp, bottom = 8.dp)
                        .height(Dimens.commonAsrButtonHeight),
                    asrButtonUiState = asrButtonUiState,
                    showKeyboardSwitch = false,
                    recordGestureCallback = asrButtonCallback,
                    onEvent = onStoryEdit,
                )
            }
        }
    }
}

/**
 * Every permission follows !isAsrMode except canConfirm, which is always true. With isAsrMode true
 * the field is read-only and disabled, focus is cleared, the switcher is hidden, and confirm only
 * calls onSendClick. With false, everything is enabled and confirm validates and commits the text.
 */
fun resolveModifyStoryInteractionPolicy(isAsrMode: Boolean): ModifyStoryInteractionPolicy {
    return ModifyStoryInteractionPolicy(
        canEditText = !isAsrMode,
        shouldRequestInitialFocus = !isAsrMode,
        canSwitchInputMethod = !isAsrMode,
        showInputMethodSwitcher = !isAsrMode,
        canConfirm = true,
        shouldCommitTextOnConfirm = !isAsrMode
    )
}

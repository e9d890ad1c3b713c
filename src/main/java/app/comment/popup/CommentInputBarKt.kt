/*
 * Renders the comment composer: a rounded text field with a reply-aware hint and, to its right,
 * either a send button or a "make same" shortcut, over a background that depends on the theme. The
 * typed text lives in local state that resets to initialText whenever inputState changes, is
 * capped at a length read once from config, and is reported out through onTextChanged. Sending
 * passes the trimmed text to onSend and clears the field, but only if the account check passes at
 * that moment; otherwise onRequireLogin gets a null action and the "comment" source. While logged
 * out, a transparent overlay on top of the bar sends every tap to the login callback.
 */
package app.comment.popup

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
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
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account.AccountHelper
import app.config.ConfigManager
import app.config.getConfigInt
import kert.AppTheme
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.comment.action.CommentAction
import app.shadow.commonShadow
import compose.widget.SafeBasicTextField
import moment.comment.CommentInputState
import moment.comment.CommentKind
import feature.config.IconResources
import com.callelor.moment.home.R

/**
 * Passed as the default to the config lookup below, so the limit is 200 characters when
 * "comment_config"/"max_length" gives no value.
 */
private const val DEFAULT_MAX_COMMENT_LENGTH = 200

@Composable
fun CommentInputBar(
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester,
    inputState: CommentInputState,
    isSubmitting: Boolean,
    isDark: Boolean,
    storyId: String,
    groupId: String?,
    currentPage: String,
    authorId: String?,
    onSend: (String) -> Unit,
    onRequireLogin: ((CommentAction?, String) -> Unit)? = null,
    initialText: String = "",
    onTextChanged: ((String) -> Unit)? = null,
    showMakeSame: Boolean = false,
    onMakeSame: (() -> Unit)? = null,
    onMakeSameFallback: (() -> Unit)? = null
) {
    // Keyed on inputState, so switching to a different input state (for example a new reply
    // target) discards the draft and starts again from initialText.
    var textValue by remember(inputState) {
        mutableStateOf(initialText)
    }
    // Read once for the lifetime of this composition and raised to at least 1, so a configured 0
    // or negative value still allows one character rather than blocking input.
    val maxLength = remember {
        ConfigManager.getConfigInt(
            "comment_config",
            "max_length",
            DEFAULT_MAX_COMMENT_LENGTH
        ).coerceAtLeast(1)
    }
    // Read during composition and used only to decide whether the login overlay is drawn; the send
    // paths check the account again when tapped.
    val isLoggedIn = AccountHelper.isLoggedIn()
    var isFocused by remember { mutableStateOf(false) }
    var showEmojiPanel by remember { mutableStateOf(false) }
    var lineCount by remember {
        mutableStateOf(1)
    }
    // May be null when no software keyboard controller is available, hence the safe call when
    // showing it.
    val localKeyboard = LocalSoftwareKeyboardController.current

    // A new input state always starts with the emoji panel closed.
    LaunchedEffect(inputState) {
        showEmojiPanel = false
    }
    LaunchedEffect(isFocused) {
        if (isFocused) {
            showEmojiPanel = false
        }
    }
    // 配置变小时截断已输入内容
    LaunchedEffect(maxLength) {
        // Because maxLength is remembered, this runs once when the bar enters composition; an
        // initialText of 250 characters with a limit of 200 keeps its first 200.
        if (textValue.length > maxLength) {
            textValue = textValue.take(maxLength)
        }
    }
    LaunchedEffect(isFocused, isDark, showEmojiPanel, inputState) {
        if (isDark && isFocused && !showEmojiPanel) {
            showEmojiPanel = true
        }
    }

    val surfaceBg = if (isDark) AppTheme.colors.backgroundSecondary else AppTheme.colors.backgroundPrimary

    // The whole bar is a tap target, so touching the padding around the field still focuses it and
    // asks for the keyboard.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(surfaceBg)
            .clickable(
                indication = null,
                interactionSource = remember { MutableInteractionSource() }
            ) {
                focusRequester.requestFocus()
                localKeyboard?.show()
            }
            .navigationBarsPadding()
    ) {
        Column(
            modifier
            = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 12.dp)
        ) {
            // 回复提示
            val replyName = inputState.replyToNickname
            // A non-empty reply nickname turns the hint into a "reply to" text that contains the
            // name; null or empty falls back to the generic prompt.
            val hintText = if (!replyName.isNullOrEmpty()) {
                stringResource(
                    R.string.home_comment_reply_to,
                    inputState.replyToNickname ?: ""
                )
            } else {
                stringResource(R.string.home_comment_say_something)
            }
            // Whitespace-only text counts as empty here, and an ongoing submission disables the
            // send button even when there is text.
            val canSend = textValue.isNotBlank() && !isSubmitting
            // 多行输入时发送按钮贴底
            val sendAlignment = if (lineCount > 1) {
                // lineCount is updated from onTextLayout of the field, so the alignment follows
                // the laid-out line count, not the count of newline characters.
                Alignment.Bottom
            } else {
                Alignment.CenterVertically
            }
            Box(
                modifier
                = Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp)
                .commonShadow(28.dp)
                .clip(RoundedCornerShape(28.dp))
                .background(AppTheme.colors.inputBackground)
                .padding(start = 16.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    modifier
                    = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier
                        = Modifier
                            .weight(1f)
                            .align(sendAlignment)
                    ) {
                        // Each edit is cut to maxLength before it is stored and reported, so
                        // onTextChanged never sees more than the limit; pasting 205 characters
                        // with a limit of 200 reports only the first 200.
                        SafeBasicTextField(
                            value = textValue,
                            onValueChange = { newText ->
                                textValue = if (maxLength > 0) newText.take(maxLength) else newText
                                onTextChanged?.invoke(textValue)
                            },
                            modifier
                            = Modifier
                                .debugTestTag("comment_input_textview")
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .focusRequester(focusRequester)
                                .onFocusChanged { focusState -> isFocused = focusState.isFocused },
                            textStyle = TextStyle(
                                color = AppTheme.colors.textPrimary,
                                fontSize = 17.sp
                            ),
                            keyboardOptions = KeyboardOptions(imeAction = ImeAction.None),
                            keyboardActions = KeyboardActions(onSend = {
                                if (textValue.isNotBlank() && !isSubmitting) {
                                    // Mirrors the send button: trimmed text goes to onSend and the
                                    // field is cleared; if logged out, the text stays and the
                                    // login callback is asked instead.
                                    if (AccountHelper.isLoggedIn()) {
                                        onSend(textValue.trim())
                                        textValue = ""
                                    } else {
                                        onRequireLogin?.invoke(null, "comment")
                                    }
                                }
                            }),
                            singleLine = false,
                            maxLines = 5,
                            cursorBrush = SolidColor(
                                if (isDark && isFocused) AppTheme.colors.textPrimary else AppTheme.colors.backgroundSecondary
                            ),
                            onTextLayout = { layoutResult ->
                                lineCount = layoutResult.lineCount
                            })
                        // The hint is laid over the field in the same box and disappears once any
                        // character, even a space, is typed.
                        if (textValue.isEmpty()) {
                            Text(
                                text = hintText,
                                color = AppTheme.colors.textHint,
                                fontSize = 17.sp
                            )
                        }
                    }
                    // Text of only spaces hides the hint but shows no send button, so the
                    // make-same branch below can still appear.
                    if (textValue.isNotBlank()) {
                        Spacer(Modifier.width(8.dp))
                        Box(
                            modifier = Modifier
                                .debugTestTag("comment_send_button")
                                .padding(end = 4.dp)
                                .size(32.dp)
                                .clip(CircleShape)
                                .align(sendAlignment)
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    enabled = canSend
                                ) {
                                    // Clearing textValue here is a direct assignment, not an edit
                                    // through onValueChange, so onTextChanged is not called with
                                    // the empty text; "  hi " is sent as "hi".
                                    if (textValue.isNotBlank()) {
                                        if (AccountHelper.isLoggedIn()) {
                                            onSend(textValue.trim())
                                            textValue = ""
                                        } else {
                                            onRequireLogin?.invoke(null, "comment")
                                        }
                                    }
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.home_icon_creator_preview_publish),
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                                tint = AppTheme.colors.textPrimary
                            )
                        }
                    } else if (showMakeSame && onMakeSame != null && inputState.mode != CommentKind.REPLY) {
                        // Keyed on Unit, so the fallback runs each time this branch enters
                        // composition, such as after the field is emptied again, and not on every
                        // recomposition.
                        LaunchedEffect(Unit) {
                            onMakeSameFallback?.invoke()
                        }
                        Spacer(Modifier.width(8.dp))
                        // The same interaction source is collected for isPressed and handed to
                        // debounceClick, which ties the pressed background colour to presses on
                        // this chip.
                        val makeSameInteraction = remember { MutableInteractionSource() }
                        val isPressed by makeSameInteraction.collectIsPressedAsState()
                        Row(
                            modifier = Modifier
                                .debugTestTag("comment_make_same_button")
                                .height(40.dp)
                                .clip(RoundedCornerShape(20.dp))
                                .background(
                                    if (isPressed) AppTheme.colors.buttonPressed else AppTheme.colors.buttonNormal
                                )
                                .debounceClick(
                                    interactionSource = makeSameInteraction,
                                    onClick = onMakeSame
                                )
                                .padding(start = 8.dp, end = 14.dp),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The icon resource is chosen by IconResources at composition time,
                            // while the label text comes from this module's own resources.
                            Image(
                                painter = painterResource(IconResources.getCommentInputIconRes()),
                                contentDescription = null,
                                modifier = Modifier.size(24.dp)
                            )
                            Text(
                                text = stringResource(R.string.home_chat_inspiration),
                                color = AppTheme.colors.textPrimary,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.W500
                            )
                        }
                    }
                }
            }
        }
        // 未登录时拦截点击，引导登录
        if (!isLoggedIn && onRequireLogin != null) {
            // Drawn after the content and sized to match the bar, so it sits on top and takes
            // every tap, including those on the field and buttons, while logged out.
            Box(
                modifier = Modifier
                    .debugTestTag("comment_login_gate")
                    .matchParentSize()
                    .clickable(
                        indication = null,
                        interactionSource = remember { MutableInteractionSource() }
                    ) {
                        onRequireLogin(null, "comment")
                    }
            )
        }
    }
}

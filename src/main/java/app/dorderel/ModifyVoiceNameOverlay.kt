/*
 * Shows a centered dialog for renaming a cloned voice. It has a single-line field prefilled with
 * the current name, plus cancel and confirm buttons. Typing passes through filterInput, which
 * strips spaces and caps the length at MAX_NAME_LENGTH. Confirm runs onConfirmClick, which checks
 * that the signed-in user owns the voice and that the name is valid, then calls
 * RenameCloneVoiceUseCase in the composable's coroutine scope. The shared isSubmitting state locks
 * dismissal and both buttons while the request runs. Both buttons report a click event through
 * trackRenameClick.
 */
package app.dorderel

import analytics.AppLogEventBuilder
import app.account.AccountHelper
import app.zendario.RenameCloneVoiceUseCase
import app.compose2.debounceClick
import app.swipe.anim.TransitionType
import app.toast.ToastUtils2
import app.event2.EventBusExtensions
import app.event2.VoiceEvent
import app.util2.StringResources
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callelor.moment.home.R
import com.callelor.moment.common.R as CommonR
import compose.widget.SafeBasicTextField
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import navigation.overlay.BaseOverlayEx
import profile.FeedMapper
import kert.AppTheme

/**
 * Counted in String.length chars of the text after spaces are removed; filterInput truncates
 * anything longer and shows a toast that carries this number.
 */
private const val MAX_NAME_LENGTH = 20

/**
 * 修改声音名称弹窗。
 */
@Composable
fun ModifyVoiceNameOverlay(
    ownerUserId: String,
    creatorBaseParam: Map<String, String>,
    voiceId: String,
    cloneVoiceId: String,
    currentName: String,
    onDismiss: () -> Unit,
) {
    // The cursor starts at the end of the prefilled name, so typing appends rather than inserting
    // at the front. For example, "Demo" gets TextRange(4).
    val nameState = remember {
        mutableStateOf(TextFieldValue(currentName, selection = TextRange(currentName.length)))
    }
    // Shared with onConfirmClick. It is true from the moment a valid submit starts until the
    // coroutine finishes, and it gates dismissal, both buttons and the spinner.
    val isSubmitting = remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val scope = rememberCoroutineScope()
    // Remembered, so every confirm made while this dialog stays composed uses the same use-case
    // instance.
    val renameUseCase = remember { RenameCloneVoiceUseCase() }
    // Recomputed on each recomposition; an empty name or a running request disables and greys out
    // confirm. Characters are not checked here; onConfirmClick does that.
    val canSubmit = nameState.value.text.isNotEmpty() && !isSubmitting.value

    // Keyed on Unit, so focus and keyboard are requested once when the dialog enters composition,
    // not on each recomposition. If keyboardController is null, only focus is requested.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
        keyboardController?.show()
    }

    // Back/dismiss actions and outside taps are ignored while submitting, so the dialog cannot be
    // closed mid-request.
    BaseOverlayEx(
        dismissible = !isSubmitting.value,
        transition = TransitionType.FADE,
        alignment = Alignment.Center,
        onDismissAction = { if (!isSubmitting.value) onDismiss() },
        onOutsideClick = { if (!isSubmitting.value) onDismiss() },
    ) {
        // imePadding keeps the dialog above the soft keyboard that the effect above opens.
        Column(
            modifier = Modifier
                .imePadding()
                .width(280.dp)
                .background(AppTheme.colors.dialogBackground, RoundedCornerShape(36.dp))
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 标题：变声编辑名称
            Text(
                text = stringResource(R.string.home_voice_edit_name),
                color = AppTheme.colors.textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.W600,
                modifier = Modifier
                    .padding(top = 24.dp, bottom = 12.dp)
                    .padding(horizontal = 20.dp)
                    .fillMaxWidth()
            )
            // 名称输入框，最大长度 20
            SafeBasicTextField(
                value = nameState.value,
                onValueChange = { nameState.value = filterInput(it) },
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .fillMaxWidth()
                    .height(44.dp)
                    .background(AppTheme.colors.fillSecondary, RoundedCornerShape(12.dp))
                    .padding(horizontal = 12.dp)
                    .focusRequester(focusRequester),
                textStyle = TextStyle(
                    color = AppTheme.colors.textPrimary,
                    fontSize = 15.sp
                ),
                singleLine = true,
                decorationBox = { innerTextField ->
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.CenterStart) {
                        innerTextField()
                    }
                },
            )
            // 按钮行：取消、完成
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Cancel button, disabled while submitting. Its click goes through onCancelClick,
                // which logs the click before closing.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp)
                        .background(AppTheme.colors.fillSecondary, RoundedCornerShape(26.dp))
                        .debounceClick(
                            enabled = !isSubmitting.value,
                            onClick = { onCancelClick(onDismiss, creatorBaseParam, voiceId) }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(CommonR.string.common_cancel),
                        color = AppTheme.colors.textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W500
                    )
                }
                // Fixed 12dp gap between the two equally weighted buttons.
                Box(modifier = Modifier.width(12.dp))
                // Confirm button. Its background and label colour follow canSubmit, and its click
                // hands the shared states and scope to onConfirmClick, so the request can keep
                // updating this dialog after the click returns.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp)
                        .background(
                            if (canSubmit) AppTheme.colors.textPrimary else AppTheme.colors.fillDisabled,
                            RoundedCornerShape(26.dp)
                        )
                        .debounceClick(
                            enabled = canSubmit,
                            onClick = {
                                onConfirmClick(
                                    ownerUserId, onDismiss, scope, nameState, isSubmitting,
                                    renameUseCase, cloneVoiceId, voiceId, creatorBaseParam
                                )
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The spinner replaces the label for as long as isSubmitting is true.
                    if (isSubmitting.value) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = AppTheme.colors.textInverse,
                            strokeWidth = 2.dp
                        )
                    } else {
                        Text(
                            text = stringResource(R.string.home_ai_done),
                            color = if (canSubmit) AppTheme.colors.textInverse else AppTheme.colors.textDisabled,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.W500
                        )
                    }
                }
            }
        }
    }
}

/** 过滤输入：去除空格，限制长度 MAX_NAME_LENGTH */
private fun filterInput(value: TextFieldValue): TextFieldValue {
    // Only the plain space character is dropped; other whitespace is kept. For example, "my voice"
    // becomes "myvoice".
    val filtered = value.text.filter { it != ' ' }
    val beforeTruncate = filtered.length
    val truncated = filtered.take(MAX_NAME_LENGTH)
    // The toast fires on every edit that still exceeds 20 chars after filtering. For example,
    // pasting 25 chars keeps the first 20 and shows one toast.
    val wasTruncated = beforeTruncate > MAX_NAME_LENGTH
    if (wasTruncated) {
        ToastUtils2.shortToast(StringResources.getString(R.string.home_voice_name_too_long, MAX_NAME_LENGTH))
    }
    // When nothing changed, the original value is returned so its selection and composition stay
    // intact; otherwise a new value is built with a collapsed cursor.
    return if (truncated == value.text) {
        value
    } else {
        // The cursor start is clamped to the new length without shifting for removed spaces. For
        // example, "a bc" with the cursor at 4 becomes "abc" with the cursor at min(4, 3) = 3.
        TextFieldValue(
            text = truncated,
            selection = TextRange(minOf(value.selection.start, truncated.length))
        )
    }
}

/** 校验名称：每个字符都须是允许的名称字符 */
private fun isValidName(text: String): Boolean = text.all { FeedMapper.isNameChar(it) }

/**
 * Reports the cancel click and then closes; no rename request is made.
 */
private fun onCancelClick(
    onDismiss: () -> Unit,
    creatorBaseParam: Map<String, String>,
    voiceId: String
) {
    trackRenameClick(
        creatorBaseParam = creatorBaseParam,
        voiceId = voiceId,
        clickName = "voice_rename_cancel"
    )
    onDismiss()
}

private fun onConfirmClick(
    ownerUserId: String,
    onDismiss: () -> Unit,
    scope: CoroutineScope,
    nameState: androidx.compose.runtime.MutableState<TextFieldValue>,
    isSubmitting: androidx.compose.runtime.MutableState<Boolean>,
    renameUseCase: RenameCloneVoiceUseCase,
    cloneVoiceId: String,
    voiceId: String,
    creatorBaseParam: Map<String, String>
) {
    // If the owner id is blank or differs from the signed-in user, the dialog just closes, with no
    // toast, request or tracking.
    if (ownerUserId.isBlank() || AccountHelper.currentUserId() != ownerUserId) {
        onDismiss()
        return
    }
    val name = nameState.value.text
    // Repeats the canSubmit emptiness rule at click time.
    if (name.isEmpty()) return
    // The character check runs only at submit time. Invalid characters can be typed and are
    // reported here by toast, and the dialog stays open for editing.
    if (!isValidName(name)) {
        ToastUtils2.shortToast(StringResources.getString(R.string.home_voice_name_invalid_chars))
        return
    }
    // Set before launching, so the next recomposition disables confirm and dismissal while the
    // request is in flight.
    isSubmitting.value = true
    scope.launch {
        runCatching {
            // Any result other than RenameFailed counts as success. RenameFailed becomes a failed
            // inner Result carrying its message, while an exception thrown by renameVoice becomes
            // the outer runCatching failure.
            when (val renamed = renameUseCase.renameVoice(cloneVoiceId, name)) {
                is RenameCloneVoiceUseCase.RenameResult.RenameFailed -> Result.failure(Exception(renamed.message))
                else -> Result.success(Unit)
            }
        }
            .onSuccess { result ->
                result
                    .onSuccess {
                        // On success the order is toast, event, close, and then the "success"
                        // tracking report.
                        ToastUtils2.shortToast(StringResources.getString(R.string.home_change_voice_name_success))
                        // The voice lists and dubbing panels that show this voice take the new name.
                        EventBusExtensions.post(VoiceEvent.VoiceRenamed(voiceId = voiceId, newName = name))
                        onDismiss()
                        trackRenameClick(
                            creatorBaseParam = creatorBaseParam,
                            voiceId = voiceId,
                            clickName = "voice_rename_confirm",
                            voiceName = name,
                            renameResult = "success"
                        )
                    }
                    .onFailure {
                        // Failure path for a RenameFailed result. The dialog stays open, so the
                        // user can edit the name and retry.
                        ToastUtils2.shortToast(StringResources.getString(R.string.home_change_voice_name_fail))
                        trackRenameClick(
                            creatorBaseParam = creatorBaseParam,
                            voiceId = voiceId,
                            clickName = "voice_rename_confirm",
                            voiceName = name,
                            renameResult = "fail"
                        )
                    }
            }
            .onFailure {
                // Rethrowing cancellation lets the coroutine stop when its scope is cancelled, for
                // example when the dialog leaves composition, instead of showing a failure toast.
                if (it is CancellationException) throw it
                // Any other exception gets the same toast and "fail" report as a RenameFailed
                // result.
                ToastUtils2.shortToast(StringResources.getString(R.string.home_change_voice_name_fail))
                trackRenameClick(
                    creatorBaseParam = creatorBaseParam,
                    voiceId = voiceId,
                    clickName = "voice_rename_confirm",
                    voiceName = name,
                    renameResult = "fail"
                )
            }
        // Reached after both the success and failure handlers. On failure this unlocks the buttons
        // and dismissal for a retry.
        isSubmitting.value = false
    }
}

/**
 * Builds and reports one "voice_selection_panel_click" event. voiceName and renameResult are added
 * only when non-null, so the cancel report carries neither, while both confirm outcomes carry
 * both.
 */
internal fun trackRenameClick(
    creatorBaseParam: Map<String, String>,
    voiceId: String,
    clickName: String,
    voiceName: String? = null,
    renameResult: String? = null
) {
    AppLogEventBuilder.create("voice_selection_panel_click").apply {
        putString("click_name", clickName)
        putAll(creatorBaseParam)
        // The tab name is fixed to "my" for every rename click, whatever creatorBaseParam holds.
        putString("tab_name", "my")
        putString("voice_id", voiceId)
        voiceName?.let { putString("voice_name", it) }
        renameResult?.let { putString("rename_result", it) }
    }.report()
}

/*
 * Shows a confirmation overlay for deleting a voice. Confirm launches deleteVoiceAction in the
 * composable's coroutine scope. The shared isDeleting state blocks cancel, dismiss and repeated
 * confirms while the request runs, and it switches the confirm label. Clicks are logged through
 * trackDeleteClick.
 */
package app.dorderel

import analytics.AppLogEventBuilder
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.account.AccountHelper
import app.zendario.DeleteCloneVoiceUseCase
import com.callelor.moment.common.StringResIds
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import androidx.compose.runtime.MutableState
import app.event2.EventBusExtensions
import app.event2.VoiceEvent
import app.toast.ToastUtils2
import kotlinx.coroutines.launch
import navigation.overlay.CommonHorizontalOverlayEx

@Composable
fun DeleteVoiceOverlay(
    ownerUserId: String,
    creatorBaseParam: Map<String, String>,
    voiceId: String,
    cloneVoiceId: String,
    projectId: String,
    voiceName: String,
    onDismiss: () -> Unit,
) {
    // Shared by all three handlers and deleteVoiceAction. It is set true only on confirm and set
    // false only when the delete fails.
    val isDeleting = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Remembered so that one use case instance survives recomposition.
    val deleteUseCase = remember { DeleteCloneVoiceUseCase() }

    val title = stringResource(HomeStringResIds.home_voice_delete_confirm, voiceName)
    val description = AnnotatedString(stringResource(HomeStringResIds.home_voice_delete_unrecoverable))
    val cancelTxt = stringResource(StringResIds.common_cancel)
    val confirmTxt = if (isDeleting.value) {
        stringResource(HomeStringResIds.home_voice_deleting)
    } else {
        stringResource(StringResIds.common_delete)
    }
    // isDeleting is read at click time rather than captured, so the remembered lambda sees the
    // current value without it being a key.
    val onCancleBtnClick = remember(creatorBaseParam, voiceId, onDismiss) {
        {
            if (!isDeleting.value) {
                trackDeleteClick(
                    clickName = "delete_voice_cancel",
                    baseParams = creatorBaseParam,
                    voiceId = voiceId,
                )
                onDismiss()
            }
        }
    }
    val onConfirmBtnClick = remember(
        ownerUserId,
        onDismiss,
        scope,
        isDeleting,
        creatorBaseParam,
        voiceId,
        deleteUseCase,
        cloneVoiceId,
        projectId,
    ) {
        {
            // If ownerUserId is blank or that owner is not logged in, the overlay is dismissed
            // without deleting.
            if (!ownerUserId.isBlank() && AccountHelper.isLoggedIn(ownerUserId)) {
                if (!isDeleting.value) {
                    // Set before launching, so a second tap before the coroutine starts cannot
                    // begin another delete.
                    isDeleting.value = true
                    trackDeleteClick(
                        clickName = "delete_voice_confirm",
                        baseParams = creatorBaseParam,
                        voiceId = voiceId,
                    )
                    // The request runs in the composable's scope, so leaving the composition
                    // cancels it.
                    scope.launch {
                        deleteVoiceAction(
                            ownerUserId = ownerUserId,
                            deleteUseCase = deleteUseCase,
                            cloneVoiceId = cloneVoiceId,
                            projectId = projectId,
                            voiceId = voiceId,
                            onDismiss = onDismiss,
                            isDeleting = isDeleting,
                        )
                    }
                }
            } else {
                onDismiss()
            }
        }
    }
    // A dismiss request closes the overlay only when no delete is running.
    val onDismissRequest = remember(onDismiss) {
        {
            if (!isDeleting.value) {
                onDismiss()
            }
        }
    }

    // Both buttons are guarded by isDeleting in their handlers, so they do nothing mid-delete.
    CommonHorizontalOverlayEx(
        title = title,
        message = description,
        cancelText = cancelTxt,
        confirmText = confirmTxt,
        onCancel = onCancleBtnClick,
        onConfirm = onConfirmBtnClick,
        onDismissAction = onDismissRequest
    )
}

/**
 * Deletes the clone voice for its owner. Success posts VoiceDeleted (if the owner is still signed
 * in) and closes the overlay; failure shows the message and clears isDeleting so the user can retry.
 */
private suspend fun deleteVoiceAction(
    ownerUserId: String,
    deleteUseCase: DeleteCloneVoiceUseCase,
    cloneVoiceId: String,
    projectId: String,
    voiceId: String,
    onDismiss: () -> Unit,
    isDeleting: MutableState<Boolean>,
) {
    // Returning here leaves isDeleting true and the overlay open.
    if (!AccountHelper.isLoggedIn(ownerUserId)) return
    when (val result = deleteUseCase.deleteCloneVoice(cloneVoiceId, projectId)) {
        is DeleteCloneVoiceUseCase.DeleteCloneVoiceResult.Failed -> {
            ToastUtils2.shortToast(result.message)
            isDeleting.value = false
        }

        else -> {
            // Every result other than Failed counts as success. The login check is repeated after
            // the request, but onDismiss runs either way.
            if (AccountHelper.isLoggedIn(ownerUserId)) {
                EventBusExtensions.post(VoiceEvent.VoiceDeleted(voiceId))
            }
            onDismiss()
        }
    }
}

private fun trackDeleteClick(
    clickName: String,
    baseParams: Map<String, String>,
    voiceId: String,
) {
    // Logs one voice_selection_panel_click event per call, with tab_name fixed to "my" and the
    // caller's base params added.
    AppLogEventBuilder.create("voice_selection_panel_click").apply {
        putString("click_name", clickName)
        putAll(baseParams)
        putString("tab_name", "my")
        putString("voice_id", voiceId)
    }.report()
}

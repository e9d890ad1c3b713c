/*
 * Renders one sub-screen chosen by the draft's step and routes every user action to
 * CustomStyleViewModel, which owns the flow's state. The screen itself holds only whether the
 * add-references picker is open and a one-shot toast message. A change of generationStatus runs an
 * effect that may toast, and the add picker is stacked over the reference editor inside the same
 * Box.
 */
package app.zendario.customstyle

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.content.type.CustomStyleInitParam
import app.referenceimage.ReferenceImageSelectOverlay
import app.toast.ToastUtils
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.customstyle.data.InfoEdit
import com.callelor.moment.home.page.zendario.customstyle.data.ReferenceEdit
import com.callelor.moment.home.page.zendario.customstyle.data.SelectImages
import loxs.ReferenceEditScreen
import loxs.StyleInfoEditScreen
import loxs.StyleResultEffect
import loxs.StyleResultScreen

/**
 * Custom art style creation: pick reference images, follow the generation, edit name or
 * references, then save. A non-blank resumeStyleId opens that draft instead of the picker.
 */
@Composable
fun CustomStyleScreen(
    initParam: CustomStyleInitParam,
    onDismiss: () -> Unit,
    onOpenQuateVikPanel: () -> Unit,
    onAddToContainer: (QuateVikItem) -> Unit,
) {
    // The key includes instanceId, so each opening of the screen gets its own ViewModel. The
    // factory runs only when no ViewModel is stored under that key, so loadDraft is called once
    // per instance and not on every recomposition.
    val viewModel = viewModel(key = "custom_style_${initParam.instanceId}") {
        CustomStyleViewModel(initParam.projectId).also {
            if (initParam.resumeStyleId.isNotBlank()) it.loadDraft(initParam.resumeStyleId)
        }
    }
    // Every change to the draft recomposes the screen, and draft.step picks which sub-screen is
    // shown.
    val draft by viewModel.uiState.collectAsState()
    // The picker for adding references from the reference editor.
    var showAddPicker by remember { mutableStateOf(false) }
    // A blocked or force-exit failure puts its message here; it is shown once as a toast.
    val resultMessage = remember { mutableStateOf("") }
    // Keyed on generationStatus, the effect runs again only when the status changes. A non-blank
    // message left by StyleResultEffect is toasted and then reset to empty, so the same message is
    // not shown twice.
    LaunchedEffect(draft.generationStatus) {
        StyleResultEffect(draft.generationStatus, resultMessage).update()
        if (resultMessage.value.isNotBlank()) {
            ToastUtils.shortToast(resultMessage.value)
            resultMessage.value = ""
        }
    }

    // The Box lets the add picker below draw on top of whatever the step content shows.
    Box(modifier = Modifier.fillMaxSize()) {
        // Any step not matched by the first three branches, EditResult included, shows the result
        // screen.
        when (draft.step) {
            // maxImages and selectLimit both take the draft's limit. Finishing the pick passes the
            // images to onImagesSelected, which starts a generation; dismissing closes the whole
            // screen.
            SelectImages -> ReferenceImageSelectOverlay(
                maxImages = draft.maxReferenceImages,
                actionText = stringResource(R.string.home_style_create_action),
                onSelectFinish = viewModel::onImagesSelected,
                onDismissCallback = onDismiss,
                selectLimit = draft.maxReferenceImages,
                allowMultiple = true,
            )

            // Confirm and back both call backToResult, because updateStyleName already stored the
            // name on each change.
            InfoEdit -> StyleInfoEditScreen(
                draft = draft,
                onNameChanged = viewModel::updateStyleName,
                onRegenerateCover = viewModel::regenerateCover,
                onConfirm = viewModel::backToResult,
                onBack = viewModel::backToResult,
            )

            // initialImages is the list openReferenceEdit captured. onBack drops reference edits
            // that were not regenerated. onAddImages only raises the flag that shows the picker
            // overlay below.
            ReferenceEdit -> ReferenceEditScreen(
                referenceImages = draft.referenceImages,
                initialImages = viewModel.initialReferenceImages,
                count = draft.maxReferenceImages,
                onRemoveImage = viewModel::removeReferenceImage,
                onAddImages = { showAddPicker = true },
                onRegenerate = viewModel::regenerateWithReferences,
                onBack = viewModel::backToResult,
            )

            else -> StyleResultScreen(
                draft = draft,
                onRetryFailedImages = viewModel::retryFailedImages,
                onCancelGeneration = onDismiss,
                onEditName = viewModel::openInfoEdit,
                onSave = {
                    viewModel.saveStyle { item ->
                        onAddToContainer(item)
                        // In the global chat the panel opens on top; elsewhere the page just closes.
                        if (initParam.isGlobalChatWithProvider) onOpenQuateVikPanel() else onDismiss()
                    }
                },
                onLeave = onDismiss,
                onAddReference = viewModel::openReferenceEdit,
                isInQueue = draft.isInQueue,
                queueCount = draft.queuePosition,
                onBack = {
                    viewModel.continueInBackground()
                    onDismiss()
                },
                onRetryInBackground = {
                    viewModel.retryFailedImages()
                    viewModel.continueInBackground()
                    onDismiss()
                },
                onConfirmCancel = { viewModel.cancelQueue(onDismiss) },
            )
        }

        // The picker is shown only while the reference editor is the current step, even if the
        // flag is still set.
        if (showAddPicker && draft.step == ReferenceEdit) {
            // The limit is the number of free slots: with a max of 6 and 4 images kept, the picker
            // allows 2 more. Finishing or dismissing the pick clears the flag.
            ReferenceImageSelectOverlay(
                maxImages = draft.maxReferenceImages - draft.referenceImages.size,
                actionText = stringResource(R.string.home_style_create_action),
                onSelectFinish = { images ->
                    viewModel.addReferenceImages(images)
                    showAddPicker = false
                },
                onDismissCallback = { showAddPicker = false },
                selectLimit = draft.maxReferenceImages - draft.referenceImages.size,
                allowMultiple = true,
            )
        }
    }
}

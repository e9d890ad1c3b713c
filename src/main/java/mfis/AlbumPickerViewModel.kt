/*
 * Drives an album picker screen. initialize loads the parameters and callbacks,
 * toggleImageSelection edits the selection held in one StateFlow, and confirmSelection fills in
 * missing render info on the IO dispatcher before submitting. Submission either awaits an async
 * action under a single-flight guard, with isSubmitting set meanwhile, or calls a synchronous
 * action whose Boolean decides whether to finish. deliverResult closes the picker and fires
 * onCancel first unless a result was delivered. Camera capture writes into a temp file in the
 * cache, exposed through FileProvider.
 */
package mfis

import android.content.ActivityNotFoundException
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.activity.compose.ManagedActivityResultLauncher
import app.ui.layout.ActionRunner
import lacp.AppLogger
import app.state.model.AlbumPickerInitParam
import app.state.model.Failure
import app.state.model.SuccessState
import app.navigation2.ContentItem
import app.toast.ToastUtils
import app.util2.StringResources
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlbumPickerViewModel : ViewModel() {
    /**
     * createImageUri sets this and imageUri together, and clears both when it fails.
     */
    var tempImageFile: File? = null
    var imageUri: Uri? = null
    var actionRunner: ActionRunner? = null
    /**
     * Null until initialize runs; submission and deliverResult then behave as if there were no
     * actions.
     */
    var pickerConfig: AlbumPickerInitParam? = null
    /**
     * Set only after a successful submission; deliverResult reads it to decide whether closing
     * counts as a cancel.
     */
    private var resultDelivered = false
    var currentItem: ContentItem? = null // 当前内容项（用于回调）
    /**
     * ReplaceSelectedImageLambda replaces and dedups entries through this manager's updateState.
     */
    internal val viewModelScopeLauncher = AlbumDataManager(viewModelScope)
    private val uiStateFlow = MutableStateFlow(
        AlbumPickerUiState(
            hasFullReadPermission = PermissionProxy.hasPermissions(PermissionType.READ_STORAGE)
        )
    )
    val uiState = uiStateFlow.asStateFlow()
    /**
     * Stops a second async submission from starting while one is in flight.
     */
    private val submitLock = SingleFlightGuard()

    /**
     * Must run before confirmSelection. Without currentItem, submission does nothing, and without
     * actionRunner, deliverResult cannot close the picker.
     */
    fun initialize(initParam: AlbumPickerInitParam, item: ContentItem, onFinish: () -> Unit) {
        pickerConfig = initParam
        currentItem = item
        actionRunner = ActionRunner(0, onFinish)
        uiStateFlow.update {
            it.copy(
                showCamera = initParam.showCamera,
                useMutiSelectMode = initParam.useMultiSelectMode,
                selectImageList = initParam.selectedImages,
                maxSelectCount = initParam.maxSelectCount,
            )
        }
    }

    // Tapping a selected image deselects it; single mode replaces the selection.
    fun toggleImageSelection(image: ImageData) {
        val state = uiStateFlow.value
        val selected = state.selectImageList
        // Deselect is checked first. In single mode with [A] selected, tapping A gives [] and
        // tapping B gives [B]. In multi mode with maxSelectCount 3 and three images selected, a
        // fourth tap shows a toast and leaves the list unchanged.
        val newList = when {
            selected.any { it.path == image.path } -> selected.filterNot { it.path == image.path }
            !state.useMutiSelectMode -> listOf(image)
            selected.size >= state.maxSelectCount -> {
                ToastUtils.shortToast(StringResources.getString(R.string.home_album_max_selected))
                return
            }
            else -> selected + image
        }
        uiStateFlow.update { it.copy(selectImageList = newList) }
    }

    private fun hasImageSelectionAction(): Boolean {
        val config = pickerConfig
        return config?.asyncImageSelectedAction != null || config?.imageSelectedAction != null
    }

    // 在 IO 线程并行解析选中图片的渲染信息，然后提交
    fun confirmSelection() {
        // Only the extraction hops to IO; submission resumes on the view model scope's dispatcher.
        viewModelScope.launch {
            val imageList = withContext(Dispatchers.IO) {
                uiStateFlow.value.selectImageList.map { data ->
                    async { data.copy(renderInfo = data.renderInfo ?: extractAlbumImageRenderInfo(data.path)) }
                }.awaitAll()
            }
            submitSelectedImages(imageList)
        }
    }

    private suspend fun submitSelectedImages(imageList: List<ImageData>) {
        val config = pickerConfig
        // Without an item from initialize, nothing is submitted and the picker stays open.
        val item = currentItem ?: return
        val asyncAction = config?.asyncImageSelectedAction
        if (asyncAction != null) {
            // A second confirm during an async submission is dropped, not queued.
            if (submitLock.running) return
            uiStateFlow.update { it.copy(isSubmitting = true) }
            val result = try {
                submitLock.runGuarded { asyncAction(imageList, item) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.logE("async image submission failed: ${e.message}", "AlbumPickerViewModel")
                Failure(
                    StringResources.getString(R.string.home_ai_image_upload_failed)
                )
            } finally {
                // Cleared before deliverResult below, which returns early while isSubmitting is
                // true and would otherwise never close the picker.
                uiStateFlow.update { it.copy(isSubmitting = false) }
            }
            // Any result other than SuccessState or Failure leaves the picker open with the
            // current selection.
            when (result) {
                is SuccessState -> {
                    resultDelivered = true
                    deliverResult()
                }

                is Failure -> ToastUtils.shortToast(result.toastMessage)
                else -> Unit
            }
            return
        }
        // A missing action or config counts as finish; an action that returns false keeps the
        // picker open.
        val shouldFinish = config?.imageSelectedAction?.invoke(imageList, item) ?: true
        if (shouldFinish) {
            resultDelivered = true
            deliverResult()
        }
    }

    fun handleAlbumCameraClick(application: BaseApplication, cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>) {
        // When no URI can be made, the camera is simply not launched.
        createImageUri(application)?.also { uri ->
            launchCamera(cameraLauncher, uri)
        }
    }

    private fun launchCamera(cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>, uri: Uri) {
        try {
            cameraLauncher.launch(uri)
        } catch (error: ActivityNotFoundException) {
            AppLogger.logE("launch camera failed: ${error.message}", "AlbumPickerViewModel")
            ToastUtils.shortToast(StringResources.getString(R.string.home_album_camera_launch_failed))
        }
    }

    fun createImageUri(context: BaseApplication): Uri? {
        return try {
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            // createTempFile adds its own unique part after the prefix, so two captures within the
            // same second still get different files.
            val imageFile = File.createTempFile(
                "JPEG_${timeStamp}_",
                ".jpg",
                context.cacheDir
            )
            tempImageFile = imageFile
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                imageFile
            )
            imageUri = uri
            uri
        } catch (e: Exception) {
            e.printStackTrace()
            tempImageFile = null
            imageUri = null
            null
        }
    }

    fun deliverResult() {
        // Closing is ignored while an async submission runs.
        if (uiState.value.isSubmitting) return
        // Closing without a successful submission counts as a cancel, so onCancel runs before the
        // finish callback.
        if (!resultDelivered) {
            currentItem?.let { pickerConfig?.onCancel?.invoke(it) }
        }
        // This runner is built around onFinish in initialize; before that it is null and nothing
        // closes.
        actionRunner?.invoke()
    }

    override fun onCleared() {
        // These caches live in the companion, so clearing any one picker view model resets them
        // for every instance.
        cachedItemWidth = null
        cachedTargetLoadWidth = null
        cachedTargetLoadHeight = null
    }

    companion object {
        private var cachedItemWidth: Int? = null
        private var cachedTargetLoadWidth: Int? = null
        private var cachedTargetLoadHeight: Int? = null
    }
}

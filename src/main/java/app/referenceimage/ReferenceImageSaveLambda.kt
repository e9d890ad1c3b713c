/*
 * Saves the pending camera photo on the IO dispatcher. If the view model's generation still
 * matches the captured one, it clears the saving flag and adds the saved file to the selection.
 * savedToGallery records whether the save finished, so that catch and finally can tell a failed
 * save from a failure later on.
 */
package app.referenceimage

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import lacp.AppLogger
import java.util.concurrent.CancellationException

/**
 * Camera保存后续逻辑：保存相机照片后完成选择，finally清理文件并按代际收口。
 */
internal class ReferenceImageSaveLambda(
    private val generation: Int,
    private val viewModel: CameraCaptureViewModel,
    private val pendingPhoto: CameraCaptureViewModel.PendingPhoto
) {
    suspend operator fun invoke() {
        val savedToGallery = Ref.BooleanRef()
        val mutableState = viewModel.mutableState

        try {
            val mediaStoreFile = withContext(Dispatchers.IO) {
                val savedFile = viewModel.saveCameraPhotoToGallery(pendingPhoto)
                savedToGallery.element = true
                savedFile
            }
            currentCoroutineContext().ensureActive()
            // A changed generation means this result is stale. It is dropped here, and finally
            // deletes the pending file.
            if (generation != viewModel.generation) {
                return
            }

            mutableState.update { it.copy(isSavingPhoto = false) }
            viewModel.addCameraPhoto(mediaStoreFile)
            viewModel.onPermissionGranted()
        } catch (cancel: CancellationException) {
            throw cancel
        } catch (error: Exception) {
            AppLogger.logE("Save reference camera photo failed: ${error.message}", "ReferenceImageSelect")
            // Only a photo that was never saved, in a live and current generation, is put back as
            // pendingPhoto with the error flag set, so it can be saved again.
            if (!savedToGallery.element && generation == viewModel.generation && currentCoroutineContext().isActive) {
                viewModel.pendingPhoto = pendingPhoto
                mutableState.update {
                    it.copy(hasCameraSaveError = true)
                }
            }
        } finally {
            // The pending file is kept only in the case where catch restored it; once a saved copy
            // exists, or the attempt is stale or cancelled, it is deleted.
            if (savedToGallery.element || generation != viewModel.generation || !currentCoroutineContext().isActive) {
                pendingPhoto.file.delete()
            }
            // A stale run leaves the saving flag alone, since that flag now belongs to the newer
            // generation.
            if (generation == viewModel.generation) {
                mutableState.update { it.copy(isSavingPhoto = false) }
            }
        }
    }
}

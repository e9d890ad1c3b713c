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
    private val state: CameraCaptureViewModel,
    private val pendingPhoto: CameraCaptureViewModel.PendingPhoto
) {
    suspend operator fun invoke() {
        val local = Ref.BooleanRef()
        val mutableState = state.mutableState

        try {
            val mediaStoreFile = withContext(Dispatchers.IO) {
                val savedFile = state.saveCameraPhotoToGallery(pendingPhoto)
                // Set only after the save returns. A true value means a gallery copy exists and
                // the temp file can go.
                local.element = true
                savedFile
            }
            currentCoroutineContext().ensureActive()
            // A newer generation owns the state now, so this result is dropped.
            if (generation != state.generation) {
                return
            }

            mutableState.update { it.copy(isSavingPhoto = false) }
            state.addSelectedPhoto(mediaStoreFile)
            state.onPermissionGranted()
        } catch (cancel: CancellationException) {
            throw cancel
        } catch (error: Exception) {
            AppLogger.logE("Save reference camera photo failed: ${error.message}", "ReferenceImageSelect")
            // Only a failed save for the current, active run restores pendingPhoto and shows the
            // error, so a retry can reuse the file.
            if (!local.element && generation == state.generation && currentCoroutineContext().isActive) {
                state.pendingPhoto = pendingPhoto
                mutableState.update {
                    it.copy(hasCameraSaveError = true)
                }
            }
        } finally {
            // The temp file is kept only in that retry case.
            if (local.element || generation != state.generation || !currentCoroutineContext().isActive) {
                pendingPhoto.file.delete()
            }
            // A stale run must not clear a newer run's saving flag.
            if (generation == state.generation) {
                mutableState.update { it.copy(isSavingPhoto = false) }
            }
        }
    }
}

/*
 * Uploads a recorded clone audio file and, on success, passes its public URL to startCloneVoice.
 * It sets the state to UPLOADING, reads the whole file into memory and calls deleteAudioFile
 * before uploading. It then builds the URL from the returned bucket, endpoint and object key. A
 * missing file, a failed upload or any exception other than cancellation ends in showFailure.
 */
package valnetro

import com.callelor.moment.home.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import lacp.LogUtils
import lacp.AppLogger.getLogWTF
import app.oss.upload.OssFileUploadUseCase
import app.util2.StringResources
import java.io.File

internal suspend fun CloneVoiceViewModel.uploadCloneAudio(audioPath: String, cloneVoiceId: String) {
    try {
        mutableUiState.update { it.copy(cloneStatus = CloneVoiceStatus.UPLOADING) }
        LogUtils.debug("CloneVoiceViewModel", "Starting upload: $audioPath")

        val file = File(audioPath)
        if (!file.exists()) {
            LogUtils.error("CloneVoiceViewModel", "Audio file not found: $audioPath")
            showFailure(StringResources.getString(R.string.home_clone_file_not_exist))
            return
        }

        val audioBytes = file.readBytes()
        // This runs once the bytes are held in audioBytes and before the upload result is known.
        deleteAudioFile()

        val uploadResult = ossFileUploadUseCase.execute(
            fileBytes = audioBytes,
            fileName = "clone_voice.m4a",
            mimeType = "audio/mp4"
        )

        when (uploadResult) {
            is OssFileUploadUseCase.UseCaseResult.Success -> {
                val ossFile = uploadResult.data
                // Both scheme prefixes are stripped, so the URL always gets exactly one https
                // prefix, with the bucket placed as a subdomain of the endpoint.
                val endpoint = ossFile.endpoint.removePrefix("https://").removePrefix("http://")
                val audioUrl = "https://${ossFile.bucketName}.$endpoint/${ossFile.objectKey}"

                LogUtils.debug("CloneVoiceViewModel", "Upload success, audioUrl: $audioUrl")
                startCloneVoice(audioUrl, cloneVoiceId)
            }

            is OssFileUploadUseCase.UseCaseResult.Failed -> {
                LogUtils.error("CloneVoiceViewModel", "Upload failed: ${uploadResult.message}")
                showFailure(StringResources.getString(R.string.home_clone_upload_failed))
            }
        }
    } catch (e: CancellationException) {
        // CancellationException is itself an Exception. It is rethrown so cancellation propagates
        // instead of being reported as an upload failure.
        throw e
    } catch (e: Exception) {
        // This covers errors from reading the file or uploading. They are logged and shown with
        // the same message as a failed upload.
        e.getLogWTF()
        showFailure(StringResources.getString(R.string.home_clone_upload_failed))
    }
}

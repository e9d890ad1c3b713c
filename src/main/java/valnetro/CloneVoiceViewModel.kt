/*
 * Records a spoken sample with MediaRecorder into one fixed cache file, uploads it, asks the
 * server to clone a voice from the uploaded url and polls until the clone succeeds, fails or runs
 * out of time. The expected order is getOriginAiText to set the text and tracking fields, then a
 * recording ended by stopRecording, which stores the file path that submitCloneVoice needs.
 * Uploading leads to startCloneVoice, whose polling job reports through cloneStatus and the
 * onSuccess callback. The recorder, its volume and timeout jobs and the cache file are shared by
 * the record, stop, cancel, timeout and release paths, and each of these paths nulls the recorder
 * and the jobs it cancels.
 */
package valnetro

import android.media.MediaRecorder
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.R
import java.io.File
import analytics.AppLogEventBuilder
import app.util2.StringResources
import kotlin.math.log10
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import app.oss.upload.OssFileUploadUseCase
import app.toast.ToastUtils
import lacp.AppLogger
import lacp.LogUtils
import app.zendario.CancelCloneVoice
import app.zendario.CloneVoice
import app.zendario.CloneVoice.CloneVoiceResult
import app.zendario.CloneVoiceStatusFetcher
import com.callelor.moment.common.bean.dubbing.CloneAudioTextData
import com.callelor.moment.common.bean.dubbing.VoiceItem
import zendario.audio.AudioSettingsViewModel

class CloneVoiceViewModel : ViewModel() {

    /**
     * Created on first use and kept for the life of this view model.
     */
    private val ossFileUploadUseCase by lazy { OssFileUploadUseCase() }
    private val cloneVoiceUseCase by lazy { CloneVoice() }
    private val getCloneVoiceStatusUseCase by lazy { CloneVoiceStatusFetcher() }
    private val cancelCloneVoiceUseCase by lazy { CancelCloneVoice() }

    /**
     * Holds volume, the recorded file path, the text to read and the clone status; every change
     * goes through update with copy, so other fields are kept.
     */
    val mutableUiState = MutableStateFlow(CloneVoiceUiState())
    val uiState: StateFlow<CloneVoiceUiState> = mutableUiState.asStateFlow()

    /**
     * Moves between IDLE and the two recording modes; every path that ends a take sets IDLE again.
     */
    val mutableStatus = MutableStateFlow(RecordState.IDLE)
    val status: StateFlow<RecordState> = mutableStatus.asStateFlow()

    /**
     * Set only while a take is being set up or recorded; startRecording returns at once while it
     * is non-null, so at most one recorder exists.
     */
    var mediaRecorder: MediaRecorder? = null
    var volumeJob: Job? = null
    var pollJob: Job? = null
    /**
     * Set when a clone starts; discardCloneVoice clears it, so a second discard does nothing.
     */
    var cloneVoiceId: String? = null

    /**
     * Stop and timeout subtract this from the current time to get the take's length in
     * milliseconds.
     */
    var recordStartTime = 0L
    var timeoutJob: Job? = null
    var volumeListener: ((Int) -> Unit)? = null
    var characterName: String = ""

    /**
     * Added to every analytics event; stays empty until getOriginAiText has run.
     */
    var trackingParams: Map<String, Any> = emptyMap()
    var onSuccess: ((VoiceItem) -> Unit)? = null

    fun setOnCloneSuccess(callback: (VoiceItem) -> Unit) {
        onSuccess = callback
    }

    /**
     * Shows [audioTextData] as the text to read, and takes the character name and tracking fields
     * of the audio settings the clone was started from.
     */
    fun getOriginAiText(
        audioTextData: CloneAudioTextData,
        languageCode: String,
        audioSettingsViewModel: AudioSettingsViewModel,
    ) {
        characterName = audioSettingsViewModel.cloneAudioStateFlow.value.cloneCharacter?.name.orEmpty()
        trackingParams = audioSettingsViewModel.getCreatorBaseMap()
        mutableUiState.update { it.copy(audioTextData = audioTextData) }
    }

    /**
     * Uploads the recorded file and starts the clone with the uploaded url. The path is cleared
     * once the bytes are read, so the next recording (same file) is submitted again.
     */
    fun submitCloneVoice() {
        // Without a finished recording nothing happens. A missing text id becomes an empty string
        // and is passed to the clone call as its name argument.
        val audioPath = uiState.value.audioFilePath ?: return
        val audioTextId = uiState.value.audioTextData?.id.orEmpty()
        // Clearing the path before the coroutine starts makes a second tap during the upload
        // return at the first line.
        mutableUiState.update { it.copy(audioFilePath = null, cloneStatus = CloneVoiceStatus.UPLOADING) }
        viewModelScope.launch(Dispatchers.IO) {
            val file = File(audioPath)
            if (!file.exists()) {
                showFailure(StringResources.getString(R.string.home_clone_file_not_exist))
                return@launch
            }
            // Cancellation is rethrown so that cancelling viewModelScope stops this coroutine
            // instead of showing an upload failure. Other errors, including a failed file read,
            // become Failed.
            val result = try {
                ossFileUploadUseCase.execute(data = file.readBytes(), filePath = audioPath, fileName = AAC_FILE_NAME)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.getLogWTF(e)
                OssFileUploadUseCase.UseCaseResult.Failed(e.message.orEmpty())
            }
            when (result) {
                is OssFileUploadUseCase.UseCaseResult.Success -> {
                    val ossFile = result.data
                    val endpoint = ossFile.endpoint.removePrefix("https://").removePrefix("http://")
                    startCloneVoice("https://${ossFile.bucketName}.$endpoint/${ossFile.objectKey}", audioTextId)
                }
                is OssFileUploadUseCase.UseCaseResult.Failed -> {
                    LogUtils.error(TAG, "Upload failed: ${result.message}")
                    showFailure(StringResources.getString(R.string.home_clone_upload_failed))
                }
            }
        }
    }

    // Maps the amplitude in dBFS from the range [-30, -5] onto [0, 1].
    private fun calculateVolumeFromAmplitude(amplitude: Int): Float {
        // A zero or negative reading returns 0, which keeps log10 away from zero.
        if (amplitude <= 0) return 0f
        val db = 20 * log10(amplitude / MAX_AMPLITUDE_REFERENCE)
        // Example: amplitude 10362 is about a third of the reference, so db ≈ -10 and (−10 + 30) /
        // 25 = 0.8. A full-scale 32767 gives 0 dB, 1.2, which is clamped to 1.
        return ((db - (-30f)) / 25f).coerceIn(0f, 1f)
    }

    /**
     * Runs inside timeoutJob. Cancelling that job here only marks it cancelled; nothing below
     * suspends, so the cleanup and toast still run to the end.
     */
    private fun onRecordingTimeout() {
        LogUtils.debug(TAG, "Recording timeout")
        volumeJob?.cancel()
        volumeJob = null
        timeoutJob?.cancel()
        timeoutJob = null

        try {
            mediaRecorder?.apply {
                try {
                    // stop() throws when no valid audio was captured; that error is dropped, and
                    // release in finally still frees the recorder.
                    stop()
                } catch (e: Exception) {
                }
            }
        } finally {
            mediaRecorder?.release()
            mediaRecorder = null
        }

        trackRecordEnd(System.currentTimeMillis() - recordStartTime)
        // A take that reaches the limit is thrown away rather than kept for upload.
        audioFile().delete()
        mutableUiState.update { it.copy(volume = 0f) }
        mutableStatus.value = RecordState.IDLE
        ToastUtils.shortToast(
            StringResources.getString(R.string.home_clone_too_long)
        )
    }

    /**
     * Called from the upload coroutine on the IO dispatcher; name receives the audio text id.
     */
    private suspend fun startCloneVoice(audioUrl: String, name: String) {
        mutableUiState.update { it.copy(cloneStatus = CloneVoiceStatus.CLONING) }
        LogUtils.debug(TAG, "Starting clone voice with audioUrl: $audioUrl")

        when (val result = cloneVoiceUseCase.cloneVoice(name, audioUrl)) {
            is CloneVoiceResult.Success -> {
                val voiceId = result.cloneVoiceId
                cloneVoiceId = voiceId
                LogUtils.debug(TAG, "Clone voice initiated, cloneVoiceId: $voiceId")
                // Cancelling any earlier poll keeps a single job writing cloneStatus.
                pollJob?.cancel()
                pollJob =
                        viewModelScope.launch(Dispatchers.IO) {
                            var consecutiveFailures = 0
                            // Up to 150 checks, 2 s apart, so about 5 minutes of waiting plus the
                            // time the requests take.
                            repeat(MAX_POLL_ATTEMPTS) {
                                delay(POLL_INTERVAL_MS)
                                // An error result and a Success without data both count as a
                                // failed check.
                                val status =
                                        (getCloneVoiceStatusUseCase
                                                .fetchCloneVoiceStatus(voiceId)
                                                as? CloneVoiceStatusFetcher.CloneVoiceStatusResult.Success)
                                                ?.data
                                if (status == null) {
                                    consecutiveFailures++
                                    if (consecutiveFailures >= MAX_CONSECUTIVE_FAILURES) {
                                        trackVerifyResult("fail", null, null)
                                        mutableUiState.update { it.copy(cloneStatus = CloneVoiceStatus.FAILED) }
                                        return@launch
                                    }
                                    return@repeat
                                }
                                consecutiveFailures = 0
                                // A status that is neither success nor failure means the clone is
                                // still running, and polling goes on.
                                when {
                                    status.isSuccess() -> {
                                        trackVerifyResult("success", voiceId, status.name)
                                        // The cached recording is deleted only on success; a
                                        // failed clone leaves the file in place.
                                        deleteAudioFile()
                                        // The screen's callback updates its state, so it runs on the main thread.
                                        status.voice?.let { voice -> withContext(Dispatchers.Main) { onSuccess?.invoke(voice) } }
                                        // SUCCESS is set after the callback returns; without a
                                        // voice in the reply the callback is skipped but the
                                        // status is still SUCCESS.
                                        mutableUiState.update { it.copy(cloneStatus = CloneVoiceStatus.SUCCESS) }
                                        return@launch
                                    }
                                    status.isFailed() -> {
                                        trackVerifyResult("fail", null, null)
                                        mutableUiState.update { it.copy(cloneStatus = CloneVoiceStatus.FAILED) }
                                        return@launch
                                    }
                                }
                            }
                            // Reached only when every attempt ended without a success or failure
                            // status.
                            trackVerifyResult("timeout", null, null)
                            mutableUiState.update { it.copy(cloneStatus = CloneVoiceStatus.FAILED) }
                        }
            }
            is CloneVoiceResult.Failure -> {
                val message = result.message
                LogUtils.error(TAG, "Clone voice failed: $message")
                // The server message goes through responseMsg before it is shown.
                showFailure(message.responseMsg())
            }
        }
    }

    /**
     * The voice id and name are only sent for "success"; fail and timeout events carry just the
     * character name, the result and the tracking fields.
     */
    private fun trackVerifyResult(result: String, voiceId: String?, voiceName: String?) {
        val event = AppLogEventBuilder.create("voice_clone_verify_result")
        event.putString("character_name", characterName)
        event.putString("result", result)
        if (result == "success") {
            event.putString("voice_id", voiceId ?: "")
            event.putString("voice_name", voiceName ?: "")
        }
        event.putAll(trackingParams)
        event.send()
    }

    /** A press on the record button starts a hold-to-record take. */
    fun clickStartRecord() {
        // Setting PRESS_RECORDING first stops startRecording from switching to CLICK_RECORDING,
        // which it only does from IDLE.
        mutableStatus.value = RecordState.PRESS_RECORDING
        startRecording()
    }

    /**
     * Records 16 kHz mono AAC into the cache file, updates the volume every 100 ms and stops the
     * take once it reaches the maximum length. A setup failure leaves no file and no recorder.
     */
    fun startRecording() {
        if (mediaRecorder != null) return
        // A failed clone goes back to IDLE when a new take starts.
        if (mutableUiState.value.cloneStatus == CloneVoiceStatus.FAILED) {
            mutableUiState.update { it.copy(cloneStatus = CloneVoiceStatus.IDLE) }
        }
        val file = audioFile()
        try {
            @Suppress("DEPRECATION")
            val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                MediaRecorder(BaseApplication.getInstance())
            } else {
                MediaRecorder()
            }
            // Stored before configuring, so if any setter, prepare or start throws, the catch
            // block can release it.
            mediaRecorder = recorder
            recorder.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioSamplingRate(SAMPLE_RATE)
                setAudioEncodingBitRate(AUDIO_BIT_RATE)
                setAudioChannels(1)
                // Every take writes the same path and replaces the previous file.
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
            recordStartTime = System.currentTimeMillis()
            if (mutableStatus.value == RecordState.IDLE) {
                mutableStatus.value = RecordState.CLICK_RECORDING
            }
            // The timeout and volume jobs are started only after start() succeeds, so a failed
            // setup leaves neither running.
            timeoutJob = viewModelScope.launch {
                delay(MAX_RECORDING_DURATION_MS)
                onRecordingTimeout()
            }
            volumeJob = viewModelScope.launch {
                while (isActive) {
                    // Reads the field on each tick, so a released recorder reads as 0.
                    val volume = calculateVolumeFromAmplitude(mediaRecorder?.maxAmplitude ?: 0)
                    mutableUiState.update { it.copy(volume = volume) }
                    delay(VOLUME_UPDATE_INTERVAL_MS)
                }
            }
            trackRecordClick("record_start")
            LogUtils.debug(TAG, "Recording started (AAC): ${file.absolutePath}")
        } catch (e: Exception) {
            // On a setup failure, any partial file and the recorder are removed and the state goes
            // back to IDLE.
            AppLogger.getLogWTF(e)
            file.delete()
            releaseRecorder()
            mutableStatus.value = RecordState.IDLE
        }
    }

    /**
     * Ends a take and keeps the file for upload only if it is non-empty and at least 5 seconds
     * long.
     */
    fun stopRecording() {
        volumeJob?.cancel()
        volumeJob = null
        val stopTime = System.currentTimeMillis()
        // Measured before stop(), so the time stop() takes is not counted.
        val actualDuration = stopTime - recordStartTime

        timeoutJob?.cancel()
        timeoutJob = null

        try {
            mediaRecorder?.apply {
                try {
                    stop()
                } catch (e: Exception) {
                    // Unlike the timeout and cancel paths, a failing stop() is logged here.
                    AppLogger.getLogWTF(e)
                }
            }
        } finally {
            mediaRecorder?.release()
            mediaRecorder = null
        }
        mutableUiState.update { it.copy(volume = 0f) }
        mutableStatus.value = RecordState.IDLE

        val file = audioFile()
        if (file.exists() && file.length() > 0) {
            // Example: a 4,200 ms take is below 5,000, so the file is deleted, the too-short toast
            // shows and no path is stored.
            if (actualDuration < MIN_RECORDING_DURATION_MS) {
                LogUtils.debug(
                    TAG,
                    "Recording too short: ${actualDuration}ms"
                )
                file.delete()
                trackRecordEnd(actualDuration)
                ToastUtils.shortToast(
                    StringResources.getString(R.string.home_clone_too_short)
                )
                return
            }

            trackRecordEnd(actualDuration)

            // Only here is audioFilePath set, which is what submitCloneVoice needs.
            mutableUiState.update { it.copy(audioFilePath = file.absolutePath) }
            LogUtils.debug(
                TAG,
                "Recording saved (AAC): ${file.absolutePath}, size: ${file.length()} bytes"
            )
        } else {
            LogUtils.error(TAG, "Recording file not found or empty")
            trackRecordEnd(actualDuration)
            ToastUtils.shortToast(
                StringResources.getString(R.string.home_clone_record_failed)
            )
        }
    }

    /**
     * Drops the take without a duration event, sending only the cancel click event.
     */
    fun cancelRecording() {
        volumeJob?.cancel()
        volumeJob = null

        timeoutJob?.cancel()
        timeoutJob = null

        try {
            mediaRecorder?.apply {
                try {
                    stop()
                } catch (e: Exception) {
                }
            }
        } finally {
            mediaRecorder?.release()
            mediaRecorder = null
        }

        trackRecordClick("record_cancel")
        val file = audioFile()
        file.delete()
        mutableUiState.update { it.copy(volume = 0f) }
        mutableStatus.value = RecordState.IDLE
        LogUtils.debug(TAG, "Recording canceled")
    }

    /**
     * Stops polling and asks the server to cancel the current clone. The request runs in the
     * application scope, so it can still finish after this view model's scope is cancelled.
     */
    fun discardCloneVoice() {
        val voiceId = cloneVoiceId ?: return
        cloneVoiceId = null
        pollJob?.cancel()

        BaseApplication.getInstance().getApplicationScope().launch {
            when (val result = cancelCloneVoiceUseCase.cancelCloneVoice(voiceId)) {
                is CancelCloneVoice.CancelCloneVoiceResult.Failed ->
                    LogUtils.error(
                        TAG,
                        "Cancel clone voice $voiceId failed: ${result.message}"
                    )
                else -> LogUtils.debug(TAG, "Cancel clone voice $voiceId result: $result")
            }
        }
    }

    /**
     * Frees the recorder without calling stop(). It is used after a failed setup and from
     * onCleared, and it changes neither volumeJob nor the record state.
     */
    fun releaseRecorder() {
        timeoutJob?.cancel()
        timeoutJob = null

        try {
            mediaRecorder?.release()
        } catch (e: Exception) {
        } finally {
            mediaRecorder = null
        }
        mutableUiState.update { it.copy(volume = 0f) }
    }

    /**
     * Called from IO coroutines as well; the status change goes through update on the state flow.
     */
    fun showFailure(message: String) {
        mutableUiState.update { it.copy(cloneStatus = CloneVoiceStatus.FAILED) }
        ToastUtils.shortToast(message)
    }

    fun trackRecordClick(clickName: String) {
        val event = AppLogEventBuilder.create("voice_clone_record_click")
        event.putString("click_name", clickName)
        event.putAll(trackingParams)
        event.send()
    }

    /**
     * Sent when a take ends too short, is saved, ends with a missing or empty file, or hits the
     * time limit.
     */
    fun trackRecordEnd(durationMs: Long) {
        val event = AppLogEventBuilder.create("voice_clone_record_end")
        event.putString("character_name", characterName)
        event.putNumber("record_duration_ms", durationMs)
        event.putAll(trackingParams)
        event.send()
    }

    /**
     * The cached file is not deleted here; the companion's release does that.
     */
    override fun onCleared() {
        releaseRecorder()
        pollJob?.cancel()
        volumeJob?.cancel()
    }

    companion object {
        private const val TAG = "CloneVoiceViewModel"

        private const val AUDIO_BIT_RATE = 32000
        private const val SAMPLE_RATE = 16000

        private const val RECORD_DIR = "clone_voice"
        private const val AAC_FILE_NAME = "record.m4a"

        /**
         * One path under the app cache, shared by every instance; the folder is created when it is
         * missing.
         */
        private fun audioFile(): File {
            val dir = File(BaseApplication.getInstance().cacheDir, RECORD_DIR)
            if (!dir.exists()) dir.mkdirs()
            return File(dir, AAC_FILE_NAME)
        }

        /** Drops the cached recording once the clone screen is left. */
        fun release() = deleteAudioFile()

        /**
         * Errors are logged and not thrown, so callers never need to handle them.
         */
        private fun deleteAudioFile() {
            try {
                val file = audioFile()
                if (file.exists()) {
                    file.delete()
                    LogUtils.debug(TAG, "Audio file deleted: ${file.absolutePath}")
                }
            } catch (e: Exception) {
                LogUtils.error(TAG, "Failed to delete audio file: ${e.message}")
            }
        }

        private const val POLL_INTERVAL_MS = 2000L
        private const val MAX_POLL_ATTEMPTS = 150 // 2s * 150 = 5 minutes
        private const val VOLUME_UPDATE_INTERVAL_MS = 100L
        private const val MAX_CONSECUTIVE_FAILURES = 3
        /**
         * The largest amplitude 16-bit samples can reach, which is 0 dBFS in
         * calculateVolumeFromAmplitude.
         */
        private const val MAX_AMPLITUDE_REFERENCE = 32767f

        private const val MAX_RECORDING_DURATION_MS = 5 * 60 * 1000L // 5 minutes
        private const val MIN_RECORDING_DURATION_MS = 5 * 1000L // 5 seconds
    }
}

/*
 * Bridges a web page's microphone requests to native AudioRecord capture and streams per-frame
 * audio features back through a kept callback. dispatch validates params, schema and page key;
 * START then passes through activity, busy, permission, feature and owner-lock guards before a
 * session is built and the recorder started, while STOP tears the session down. A worker thread
 * reads 16-bit PCM, throttles analysis to frameIntervalMs, computes only the requested features
 * (level, zero crossings, FFT spectrum statistics, autocorrelation pitch) and posts each frame to
 * the main looper. currentSession is shared by both threads and stopCaptureSession is the only
 * place that clears it, which is how the worker loop learns to exit. Each session takes a fresh
 * generation from a shared counter, so posts left over from an older session are recognised and
 * dropped.
 */
package app.fenbelix

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import api.bridge.ApiCallback
import api.bridge.deliver
import api.bridge.ApiHandler
import api.bridge.JsMessage
import api.bridge.JsonResults
import reporting.ErrorReporting.logError
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONObject

/**
 * The constructor's generation identifies this handler to OwnerControllerLock and is separate from
 * the per-session generation drawn from generationCounter; the three providers are consulted on
 * every start, and isCurrentActiveProvider again on every frame.
 */
class FenbeLixMicrophone(
    private val generation: Long,
    private val pageKeyProvider: () -> String,
    private val isCurrentActiveProvider: () -> Boolean,
    private val isAudioCaptureBusyProvider: () -> Boolean
) : ApiHandler {
    override val name: String = "gameMicrophoneControl"

    override fun createError(message: String?): JSONObject = JsonResults.createErrorResult(message)

    override fun respond(jsonResult: JSONObject?): JSONObject = JsonResults.createSuccessResult(jsonResult)

    /**
     * Checks run in a fixed order: params first, then schema, then page key, and only a request
     * that passes all three reaches START or STOP handling.
     */
    override fun dispatch(message: JsMessage, callback: ApiCallback) {
        val params = message.params
        val pageId = params.optString("pageId")
        // The action is trimmed and lowercased with Locale.US before being compared to the wire
        // names; any other value leaves command null and is rejected as invalid_params.
        val action = params.optString("action").trim().lowercase(Locale.US)
        val command = when (action) {
            RecognitionCommand.START.wireName -> RecognitionCommand.START
            RecognitionCommand.STOP.wireName -> RecognitionCommand.STOP
            else -> null
        }
        val schema = params.optString("schema")
        if (pageId.isBlank() || command == null) {
            callback.deliver(errorResult("invalid_params", "Invalid microphone control params"))
            return
        }
        // A blank schema is accepted, and only a non-blank schema that differs from SCHEMA is
        // refused.
        if (schema.isNotBlank() && schema != SCHEMA) {
            callback.deliver(errorResult("schema_mismatch", "schema_mismatch"))
            return
        }
        // The page key is read fresh on each call, so a request from a page that has since been
        // replaced gets stale_page.
        if (pageId != pageKeyProvider()) {
            callback.deliver(errorResult("stale_page", "stale_page"))
            return
        }

        when (command) {
            RecognitionCommand.START -> startRequested(pageId, params, callback)
            RecognitionCommand.STOP -> {
                // The default reason "h5_stop" is the one value stopSession leaves out of
                // errorCode, so an ordinary page stop carries no errorCode.
                val reason = params.optString("reason").ifBlank { "h5_stop" }
                stopSession(reason)
                // This reply goes to the STOP call's own callback and is sent even when no session
                // existed; the session's stream callback receives its own stopped event from
                // stopSession.
                callback.deliver(
                    successResult(
                        JSONObject()
                            .put("type", "stopped")
                            .put("state", "stopped")
                            .put("timestampMs", System.currentTimeMillis())
                    )
                )
            }
        }
    }

    /**
     * Each guard delivers an error and returns before anything is held. The owner lock is taken
     * last, so every later failure has to release it: the buffer-size failure clears it directly,
     * and recorder failures do so through stopCaptureSession.
     */
    private fun startRequested(pageId: String, params: JSONObject, callback: ApiCallback) {
        if (!isCurrentActiveProvider()) {
            callback.deliver(errorResult("inactive", "inactive"))
            return
        }
        // Busy covers both a session already open in this handler and audio capture reported busy
        // by the provider.
        if (currentSession != null || isAudioCaptureBusyProvider()) {
            callback.deliver(errorResult("busy", "Native microphone is busy"))
            return
        }
        if (!PermissionProxy.hasPermissions(PermissionType.MICROPHONE)) {
            callback.deliver(errorResult("permission_denied", "Microphone permission denied"))
            return
        }
        val captureParams = params.optJSONObject("capture")
        val featuresResult = resolveFeatures(captureParams)
        if (featuresResult.error != null) {
            callback.deliver(featuresResult.error)
            return
        }
        if (!OwnerControllerLock.tryAcquireOwner(generation)) {
            callback.deliver(errorResult("busy", "Native microphone is busy"))
            return
        }

        // An out-of-range hint falls back to 16000 rather than being clamped: 96000 becomes 16000,
        // while 44100 is kept. frameIntervalMs is clamped instead, so 5 becomes 16 and 500 becomes
        // 200.
        val sampleRate = (captureParams?.optInt("sampleRateHint", 16000) ?: 16000)
            .takeIf { it in 8000..48000 } ?: 16000
        val frameIntervalMs = (captureParams?.optLong("frameIntervalMs", 33L) ?: 33L).coerceIn(16L, 200L)
        val minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        // AudioRecord.getMinBufferSize returns a byte count, or a negative error code when the
        // rate and format are not supported.
        if (minBuffer <= 0) {
            OwnerControllerLock.clearOwner(generation)
            callback.deliver(errorResult("unsupported", "AudioRecord buffer size unavailable"))
            return
        }
        // bufferSize is in bytes, and sampleRate / 10 bytes hold 1/20 s of 16-bit mono. At 16000
        // Hz that is 1600 bytes, or 800 samples covering 50 ms, unless minBuffer is larger.
        val session = NativeMicrophoneSession(
            generation = generationCounter.incrementAndGet(),
            pageId = pageId,
            reason = params.optString("reason").ifBlank { "microphone" },
            requestedFeatures = featuresResult.features,
            frameIntervalMs = frameIntervalMs,
            sampleRate = sampleRate,
            bufferSize = max(minBuffer, sampleRate / 10),
            streamCallback = callback,
            state = RecognitionState.STARTING
        )
        // The session is published before startRecorder so the worker thread can find it, and so
        // the catch blocks can tear it down through stopCaptureSession.
        currentSession = session
        try {
            startRecorder(session)
        } catch (error: SecurityException) {
            logError("start native microphone permission denied: ", error.message, TAG)
            stopCaptureSession(session.generation)
            callback.deliver(errorResult("permission_denied", "Microphone permission denied"))
        } catch (error: Exception) {
            logError("start native microphone failed: ", error.message, TAG)
            stopCaptureSession(session.generation)
            callback.deliver(errorResult("capture_failed", error.message ?: error.toString()))
        }
    }

    /**
     * A missing or empty features array is an error. Otherwise every unknown value is collected,
     * not just the first one, and all of them are reported together under unsupported_features.
     * Known values are deduplicated by the LinkedHashSet, which keeps them in first-seen order.
     */
    private fun resolveFeatures(captureParams: JSONObject?): RequestedFeaturesResult {
        val raw = captureParams?.optJSONArray("features")
            ?: return RequestedFeaturesResult(error = errorResult("invalid_params", "capture.features is required"))
        if (raw.length() == 0) {
            return RequestedFeaturesResult(error = errorResult("invalid_params", "capture.features must not be empty"))
        }
        val features = LinkedHashSet<AudioFeature>()
        val invalidValues = JSONArray()
        for (index in 0 until raw.length()) {
            val value = raw.optString(index)
            val feature = AudioFeature.byValue[value]
            if (feature == null) {
                invalidValues.put(value)
            } else {
                features.add(feature)
            }
        }
        if (invalidValues.length() > 0) {
            return RequestedFeaturesResult(
                error = errorResult(
                    "unsupported_feature",
                    "Unsupported microphone feature",
                    JSONObject().put("unsupported_features", invalidValues)
                )
            )
        }
        return RequestedFeaturesResult(features = features)
    }

    @SuppressLint("MissingPermission")
    private fun startRecorder(session: NativeMicrophoneSession) {
        // If the recorder fails to initialise it is released here and the exception is thrown,
        // which startRequested turns into capture_failed and a full teardown.
        val recorder = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            session.sampleRate,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            session.bufferSize
        )
        if (recorder.state != AudioRecord.STATE_INITIALIZED) {
            recorder.release()
            throw IllegalStateException("AudioRecord init failed")
        }
        session.audioRecord = recorder
        // The session adopts the rate the recorder actually reports, and that rate is used for
        // later durations, FFT bin frequencies and pitch lags.
        val actualSampleRate = recorder.sampleRate
        if (actualSampleRate > 0) {
            session.sampleRate = actualSampleRate
        }
        recorder.startRecording()
        // The state is set to RUNNING before the worker starts because the capture loop exits as
        // soon as the state is anything else.
        session.state = RecognitionState.RUNNING
        // Because samples are 16-bit, the started event reports bufferSize / 2 samples per read:
        // 1600 bytes at 16000 Hz gives 800 samples and 50.0 ms.
        dispatchStreamResult(session, "started", keepCallback = true, frameSize = session.bufferSize / 2, frameDurationMs = session.bufferSize / 2.0 * 1000.0 / session.sampleRate)
        session.workerThread = thread(
            name = "FenbeLixNativeMic-${session.generation}",
            start = true,
            block = {
                runCaptureLoop(session, session.generation)
            }
        )
    }

    /**
     * The sample buffer holds half of bufferSize as samples; if the session is already gone it
     * falls back to 8000 samples and the loop exits at once. On every pass the loop re-reads
     * currentSession and stops when it is null, belongs to another generation, has no recorder, or
     * is no longer RUNNING.
     */
    private fun runCaptureLoop(session: NativeMicrophoneSession, sessionGeneration: Long) {
        val buffer = ShortArray((currentSession?.bufferSize ?: 16000) / 2)
        var nextFrameTime = System.currentTimeMillis()
        while (true) {
            val activeSession = currentSession
            if (activeSession == null || activeSession.generation != sessionGeneration) break
            val recorder = activeSession.audioRecord
            if (recorder == null || activeSession.state != RecognitionState.RUNNING) break
            // A read that throws ends the loop and hands the error to the main thread, where
            // handleCaptureError checks the generation again.
            val read = try {
                recorder.read(buffer, 0, buffer.size)
            } catch (error: Exception) {
                mainHandler.post { handleCaptureError(sessionGeneration, error) }
                break
            }
            // A zero or negative read count is retried straight away without building a frame.
            if (read <= 0) {
                continue
            }
            val now = System.currentTimeMillis()
            // Every read drains the recorder, but only one read per frameIntervalMs is analysed.
            // With 50 ms reads and a 200 ms interval, frames come from reads at 0, 200, 400 ms, so
            // one read in four; with a 33 ms interval every read becomes a frame.
            if (now < nextFrameTime) {
                continue
            }
            nextFrameTime = now + session.frameIntervalMs
            val frame = buildFrame(activeSession, buffer, read)
            // Features are computed on the worker thread, and delivery happens on the main looper
            // tagged with the generation so a stale frame can be discarded.
            mainHandler.post { onCaptureFrame(sessionGeneration, frame) }
        }
    }

    /**
     * Work is gated by the requested set, so features nobody asked for cost nothing. Samples are
     * divided by 32768, which maps 16-bit values into [-1, 1), and then clamped.
     */
    private fun buildFrame(session: NativeMicrophoneSession, buffer: ShortArray, read: Int): NativeMicrophoneFrame {
        val requested = session.requestedFeatures
        val needsPitch = requested.contains(AudioFeature.PITCH_HZ) || requested.contains(AudioFeature.PITCH_CONFIDENCE)
        val needsSpectral = requested.contains(AudioFeature.TOTAL_SPECTRAL_ENERGY) ||
            requested.contains(AudioFeature.HIGH_BAND_ENERGY) ||
            requested.contains(AudioFeature.SPECTRAL_FLATNESS) ||
            requested.contains(AudioFeature.SPECTRAL_CENTROID_NORM) ||
            requested.contains(AudioFeature.SPECTRAL_ENTROPY)
        var sumSquares = 0.0
        var peak = 0.0
        var zeroCrossings = 0
        var previousSign = 0
        val firstSample = buffer[0].toInt()
        // Samples within ±ZERO_CROSSING_NOISE_FLOOR count as sign 0 and never replace
        // previousSign, so a crossing is counted only when the sign flips across that dead band.
        // For example, 20, 3, -15 counts one crossing, while 20, 3, 5 counts none.
        previousSign = if (firstSample > ZERO_CROSSING_NOISE_FLOOR) {
            1
        } else if (firstSample < -ZERO_CROSSING_NOISE_FLOOR) {
            -1
        } else {
            0
        }
        // Pitch needs the sum of squares because computePitchFeatures skips frames whose RMS is
        // below PITCH_MIN_RMS.
        val needsAmplitude = requested.contains(AudioFeature.RMS) || requested.contains(AudioFeature.PEAK) ||
            requested.contains(AudioFeature.ZERO_CROSSING_RATE) || needsPitch
        if (needsAmplitude) {
            for (offset in 0 until read) {
                val sample = buffer[offset] / 32768.0
                val clamped = sample.coerceIn(-1.0, 1.0)
                if (requested.contains(AudioFeature.RMS) || needsPitch) {
                    sumSquares += clamped * clamped
                }
                if (requested.contains(AudioFeature.PEAK)) {
                    peak = max(peak, abs(clamped))
                }
                if (requested.contains(AudioFeature.ZERO_CROSSING_RATE) && offset > 0) {
                    val sample16 = buffer[offset].toInt()
                    val sign = when {
                        sample16 > ZERO_CROSSING_NOISE_FLOOR -> 1
                        sample16 < -ZERO_CROSSING_NOISE_FLOOR -> -1
                        else -> 0
                    }
                    if (previousSign != 0 && sign != 0 && previousSign != sign) {
                        zeroCrossings++
                    }
                    if (sign != 0) {
                        previousSign = sign
                    }
                }
            }
        }
        // RMS also gates pitch detection, so it is computed whenever pitch is requested.
        val frameRms = if (requested.contains(AudioFeature.RMS) || needsPitch) sqrt(sumSquares / max(1, read)) else 0.0
        // The rate is divided by the number of adjacent sample pairs: 3 crossings in 800 samples
        // gives 3 / 799, roughly 0.00375.
        val zeroCrossingRate = if (requested.contains(AudioFeature.ZERO_CROSSING_RATE) && read > 1) {
            zeroCrossings.toDouble() / (read - 1).toDouble()
        } else {
            0.0
        }
        val spectralFeatures = if (needsSpectral) {
            // The session's actual sample rate is passed so that bin frequencies match the
            // recorder.
            computeSpectralFeatures(buffer, read, session.sampleRate)
        } else {
            null
        }
        val pitchFeatures = if (needsPitch) {
            computePitchFeatures(buffer, read, session.sampleRate, frameRms)
        } else {
            null
        }
        // Only requested keys are written, and a requested feature whose computation was skipped
        // or failed is reported as 0.0.
        val data = JSONObject()
        if (requested.contains(AudioFeature.RMS)) {
            data.put("rms", frameRms)
        }
        if (requested.contains(AudioFeature.PEAK)) {
            data.put("peak", peak)
        }
        if (requested.contains(AudioFeature.ZERO_CROSSING_RATE)) {
            data.put("zeroCrossingRate", zeroCrossingRate)
        }
        if (requested.contains(AudioFeature.TOTAL_SPECTRAL_ENERGY)) {
            data.put("totalSpectralEnergy", spectralFeatures?.totalEnergy ?: 0.0)
        }
        if (requested.contains(AudioFeature.HIGH_BAND_ENERGY)) {
            data.put("highBandEnergy", spectralFeatures?.highBandEnergy ?: 0.0)
        }
        if (requested.contains(AudioFeature.SPECTRAL_FLATNESS)) {
            data.put("spectralFlatness", spectralFeatures?.flatness ?: 0.0)
        }
        if (requested.contains(AudioFeature.SPECTRAL_CENTROID_NORM)) {
            data.put("spectralCentroidNorm", spectralFeatures?.centroidNorm ?: 0.0)
        }
        if (requested.contains(AudioFeature.SPECTRAL_ENTROPY)) {
            data.put("spectralEntropy", spectralFeatures?.entropy ?: 0.0)
        }
        if (requested.contains(AudioFeature.PITCH_HZ)) {
            data.put("pitchHz", pitchFeatures?.pitchHz ?: 0.0)
        }
        if (requested.contains(AudioFeature.PITCH_CONFIDENCE)) {
            data.put("pitchConfidence", pitchFeatures?.confidence ?: 0.0)
        }
        // frameDurationMs is derived from the samples actually read: 800 samples at 16000 Hz gives
        // 50.0 ms.
        return NativeMicrophoneFrame(
            data = data,
            frameSize = read,
            frameDurationMs = read * 1000.0 / session.sampleRate.toDouble()
        )
    }

    // Pitch estimate from the peak of the normalized autocorrelation, refined by parabolic interpolation.
    private fun computePitchFeatures(buffer: ShortArray, read: Int, sampleRate: Int, frameRms: Double): PitchFeatures {
        // Frames shorter than 4 samples and quiet frames return zero pitch with zero confidence,
        // without any correlation work.
        if (read < 4 || sampleRate <= 0 || frameRms < PITCH_MIN_RMS) {
            return PitchFeatures(0.0, 0.0)
        }
        val samples = DoubleArray(read)
        var mean = 0.0
        for (index in 0 until read) {
            val sample = (buffer[index] / 32768.0).coerceIn(-1.0, 1.0)
            samples[index] = sample
            mean += sample
        }
        mean /= read.toDouble()
        // Removing the mean keeps a DC offset from raising the correlation at every lag.
        for (index in 0 until read) {
            samples[index] -= mean
        }
        // Lags map to frequencies as sampleRate / lag. At 16000 Hz, minLag is 16 (1000 Hz) and
        // maxLag is 228 (about 70 Hz), further capped at read / 2. With 300 samples the cap is
        // 150, so the lowest pitch that can be found is about 107 Hz.
        val minLag = max(2, (sampleRate / PITCH_MAX_HZ.toDouble()).toInt())
        val maxLag = min(read / 2, (sampleRate / PITCH_MIN_HZ.toDouble()).toInt())
        if (maxLag <= minLag) {
            return PitchFeatures(0.0, 0.0)
        }
        var bestLag = 0
        var bestCorrelation = 0.0
        // correlations is indexed directly by lag so that the neighbours of the best lag can be
        // looked up for interpolation.
        val correlations = DoubleArray(maxLag + 1)
        for (lag in minLag..maxLag) {
            var sum = 0.0
            var energyA = 0.0
            var energyB = 0.0
            // Each lag compares the overlapping parts of the frame and normalises by the energy of
            // both slices, so longer lags with less overlap are not penalised.
            val limit = read - lag
            for (index in 0 until limit) {
                val left = samples[index]
                val right = samples[index + lag]
                sum += left * right
                energyA += left * left
                energyB += right * right
            }
            val denominator = sqrt(energyA * energyB)
            val correlation = if (denominator > 1e-12) (sum / denominator).coerceIn(-1.0, 1.0) else 0.0
            correlations[lag] = correlation
            // The comparison is strict, so on a tie the shortest lag wins. Because the search
            // starts from 0.0, a frame with no positive correlation leaves bestLag at 0 and yields
            // pitch 0.
            if (correlation > bestCorrelation) {
                bestCorrelation = correlation
                bestLag = lag
            }
        }
        // Below PITCH_MIN_CONFIDENCE the correlation is still returned as the confidence, but
        // pitch is reported as 0.
        if (bestLag <= 0 || bestCorrelation < PITCH_MIN_CONFIDENCE) {
            return PitchFeatures(0.0, bestCorrelation.coerceIn(0.0, 1.0))
        }
        // A parabola is fitted only when both neighbouring lags lie inside the computed range, and
        // the shift is clamped to ±0.5. For example, neighbours 0.6, 0.9, 0.8 around lag 100 give
        // a shift of 0.25, and at 16000 Hz that becomes 16000 / 100.25, about 159.6 Hz.
        val refinedLag = if (bestLag in (minLag + 1) until maxLag) {
            val previous = correlations[bestLag - 1]
            val current = correlations[bestLag]
            val next = correlations[bestLag + 1]
            val denominator = previous - 2.0 * current + next
            if (abs(denominator) > 1e-12) {
                bestLag + (0.5 * (previous - next) / denominator).coerceIn(-0.5, 0.5)
            } else {
                bestLag.toDouble()
            }
        } else {
            bestLag.toDouble()
        }
        return PitchFeatures(sampleRate / refinedLag, bestCorrelation.coerceIn(0.0, 1.0))
    }

    private fun computeSpectralFeatures(buffer: ShortArray, read: Int, sampleRate: Int): SpectralFeatures {
        // The FFT length is the largest power of two not above min(read, 512): 800 samples give
        // 512, 300 give 256, and 50 give 32, which is below the 64 minimum and returns all zeros.
        // Only the first fftSize samples are analysed.
        val requestedFftSize = java.lang.Integer.highestOneBit(min(read, SPECTRAL_FFT_MAX_SIZE))
        val fftSize = requestedFftSize.takeIf { it >= SPECTRAL_FFT_MIN_SIZE } ?: 0
        if (fftSize < SPECTRAL_FFT_MIN_SIZE || sampleRate <= 0) {
            return SpectralFeatures(0.0, 0.0, 0.0, 0.0, 0.0)
        }
        val real = DoubleArray(fftSize)
        val imag = DoubleArray(fftSize)
        // Hann-windowed input
        for (index in 0 until fftSize) {
            // The window divides by fftSize - 1, so it reaches zero at both the first and the last
            // sample.
            val window = 0.5 - 0.5 * cos(2.0 * Math.PI * index.toDouble() / (fftSize - 1).toDouble())
            val sample = (buffer[index] / 32768.0).coerceIn(-1.0, 1.0) * window
            real[index] = sample
        }
        // Bit-reversal permutation
        var swapIndex = 0
        // swapIndex holds the bit-reversed value of index and is updated incrementally; swapping
        // only when index < swapIndex exchanges each pair exactly once.
        for (index in 1 until fftSize) {
            var bit = fftSize shr 1
            while ((swapIndex and bit) != 0) {
                swapIndex = swapIndex xor bit
                bit = bit shr 1
            }
            swapIndex = swapIndex xor bit
            if (index < swapIndex) {
                val tempReal = real[index]
                real[index] = real[swapIndex]
                real[swapIndex] = tempReal
                val tempImag = imag[index]
                imag[index] = imag[swapIndex]
                imag[swapIndex] = tempImag
            }
        }
        // Iterative radix-2 FFT butterflies
        var size = 2
        // Block sizes double from 2 up to fftSize. Within each block the twiddle factor is
        // advanced by complex multiplication, so cos and sin are evaluated once per stage rather
        // than once per butterfly.
        while (size <= fftSize) {
            val angle = -2.0 * Math.PI / size
            val wLenCos = cos(angle)
            val wLenSin = sin(angle)
            var start = 0
            while (start < fftSize) {
                var wCos = 1.0
                var wSin = 0.0
                val half = size / 2
                for (index in 0 until half) {
                    val evenIndex = start + index
                    val oddIndex = evenIndex + half
                    val oddReal = real[oddIndex] * wCos - imag[oddIndex] * wSin
                    val oddImag = real[oddIndex] * wSin + imag[oddIndex] * wCos
                    real[oddIndex] = real[evenIndex] - oddReal
                    imag[oddIndex] = imag[evenIndex] - oddImag
                    real[evenIndex] += oddReal
                    imag[evenIndex] += oddImag
                    val nextWCos = wCos * wLenCos - wSin * wLenSin
                    wSin = wCos * wLenSin + wSin * wLenCos
                    wCos = nextWCos
                }
                start += size
            }
            size = size shl 1
        }
        val nyquistHz = sampleRate.toDouble() / 2.0
        val highBandStartHz = 1500.0
        // The upper edge of the high band never goes past Nyquist: at an 8000 Hz rate the band is
        // 1500 to 4000 Hz.
        val highBandEndHz = min(6000.0, nyquistHz)
        var totalEnergy = 0.0
        var highBandEnergy = 0.0
        var centroidNumerator = 0.0
        var geometricLogSum = 0.0
        var validBinCount = 0
        // The DC and Nyquist bins are excluded, and bin spacing is sampleRate / fftSize. At 16000
        // / 512 = 31.25 Hz, bins 1 to 3 fall below 100 Hz and are skipped, so analysis starts at
        // bin 4, 125 Hz.
        for (index in 1 until fftSize / 2) {
            val frequencyHz = index.toDouble() * sampleRate.toDouble() / fftSize.toDouble()
            if (frequencyHz < SPECTRAL_NOISE_FLOOR_HZ) {
                continue
            }
            // Each value is squared magnitude, i.e. power, plus 1e-12 so that ln never receives 0.
            val magnitude = real[index] * real[index] + imag[index] * imag[index] + 1e-12
            totalEnergy += magnitude
            geometricLogSum += ln(magnitude)
            centroidNumerator += frequencyHz * magnitude
            if (frequencyHz in highBandStartHz..highBandEndHz) {
                highBandEnergy += magnitude
            }
            validBinCount++
        }
        if (validBinCount <= 0 || totalEnergy <= 0.0) {
            return SpectralFeatures(0.0, 0.0, 0.0, 0.0, 0.0)
        }
        val arithmeticMeanEnergy = totalEnergy / validBinCount.toDouble()
        val geometricMeanEnergy = exp(geometricLogSum / validBinCount.toDouble())
        // Flatness is the geometric mean over the arithmetic mean: close to 1 for an even,
        // noise-like spectrum and close to 0 for a few strong tones.
        val flatness = (geometricMeanEnergy / arithmeticMeanEnergy).coerceIn(0.0, 1.0)
        // The energy-weighted mean frequency is divided by Nyquist to give a value in [0, 1].
        val centroidNorm = ((centroidNumerator / totalEnergy) / nyquistHz).coerceIn(0.0, 1.0)
        var entropyNumerator = 0.0
        var entropyBinCount = 0
        // A second pass is needed because the probabilities depend on totalEnergy from the first
        // pass. It skips the same bins, so entropyBinCount equals validBinCount.
        for (index in 1 until fftSize / 2) {
            val frequencyHz = index.toDouble() * sampleRate.toDouble() / fftSize.toDouble()
            if (frequencyHz < SPECTRAL_NOISE_FLOOR_HZ) {
                continue
            }
            val magnitude = real[index] * real[index] + imag[index] * imag[index] + 1e-12
            val probability = magnitude / totalEnergy
            entropyNumerator -= probability * ln(probability)
            entropyBinCount++
        }
        // Dividing by ln of the bin count scales entropy so that a perfectly flat spectrum gives
        // 1; with a single bin the entropy is reported as 0.
        val entropyDenominator = if (entropyBinCount > 1) ln(entropyBinCount.toDouble()) else 0.0
        val entropy = if (entropyDenominator > 0.0) {
            (entropyNumerator / entropyDenominator).coerceIn(0.0, 1.0)
        } else {
            0.0
        }
        return SpectralFeatures(
            totalEnergy = totalEnergy,
            highBandEnergy = highBandEnergy,
            flatness = flatness,
            centroidNorm = centroidNorm,
            entropy = entropy
        )
    }

    /**
     * Runs on the main looper. Frames from an older or already stopped session are dropped, and a
     * page that is no longer active stops the session instead of receiving the frame.
     */
    private fun onCaptureFrame(sessionGeneration: Long, frame: NativeMicrophoneFrame) {
        val session = currentSession ?: return
        if (session.generation != sessionGeneration) return
        if (!isCurrentActiveProvider()) {
            stopSession("inactive")
            return
        }
        // seq is incremented only for frames that are actually delivered, so skipped or dropped
        // frames leave no gaps.
        session.seq += 1
        dispatchStreamResult(
            session = session,
            type = "frame",
            keepCallback = true,
            seq = session.seq,
            data = frame.data,
            frameSize = frame.frameSize,
            frameDurationMs = frame.frameDurationMs
        )
    }

    /**
     * The message is taken before the session checks. An error that arrives after the session was
     * stopped or replaced is ignored, otherwise the session is torn down before the error goes to
     * the stream callback.
     */
    private fun handleCaptureError(sessionGeneration: Long, error: Exception) {
        val errorMessage = error.message ?: error.toString()
        val session = currentSession ?: return
        if (session.generation != sessionGeneration) return
        stopCaptureSession(sessionGeneration)
        session.streamCallback.deliver(errorResult("capture_failed", errorMessage))
    }

    /**
     * Does nothing when there is no session. The local reference remains usable after
     * stopCaptureSession clears currentSession, so the final stopped event still reaches the
     * stream callback, with keepCallback false to end it. Any reason other than "h5_stop", such as
     * "inactive", is sent as errorCode.
     */
    fun stopSession(reason: String) {
        val session = currentSession ?: return
        session.state = RecognitionState.STOPPING
        stopCaptureSession(session.generation)
        dispatchStreamResult(
            session = session,
            type = "stopped",
            keepCallback = false,
            state = "stopped",
            errorCode = reason.takeIf { it != "h5_stop" }.orEmpty()
        )
    }

    /**
     * The generation check stops a late call tied to an older session from closing a newer one.
     * currentSession is cleared first so the worker loop exits at its next check. If the worker's
     * read fails after release, the error it posts finds no matching session and is dropped.
     */
    private fun stopCaptureSession(sessionGeneration: Long) {
        val session = currentSession ?: return
        if (session.generation != sessionGeneration) return
        currentSession = null
        // stop and release sit in separate try blocks so that release still runs when stop throws.
        try {
            session.audioRecord?.stop()
        } catch (error: Exception) {
            logError("stop native microphone failed: ", error.message, TAG)
        }
        try {
            session.audioRecord?.release()
        } catch (error: Exception) {
            logError("release native microphone failed: ", error.message, TAG)
        }
        session.audioRecord = null
        session.workerThread = null
        // The owner lock is cleared with the handler's generation, matching the value
        // tryAcquireOwner was given.
        OwnerControllerLock.clearOwner(generation)
    }

    /**
     * Every event carries the schema, state, sample rate, interval, frame size, duration and a
     * timestamp; seq, data and errorCode are added only when supplied. state defaults to the
     * session's state at the moment of the call.
     */
    private fun dispatchStreamResult(
        session: NativeMicrophoneSession,
        type: String,
        keepCallback: Boolean,
        state: String = session.state.wireName,
        seq: Long? = null,
        data: JSONObject? = null,
        frameSize: Int = 0,
        frameDurationMs: Double = 0.0,
        errorCode: String = ""
    ) {
        val payload = JSONObject()
            .put("schema", EVENT_SCHEMA)
            .put("type", type)
            .put("state", state)
            .put("sampleRate", session.sampleRate)
            .put("frameIntervalMs", session.frameIntervalMs)
            .put("frameSize", frameSize)
            .put("frameDurationMs", frameDurationMs)
            .put("timestampMs", System.currentTimeMillis())
        if (seq != null) {
            payload.put("seq", seq)
        }
        if (data != null) {
            payload.put("data", data)
        }
        if (errorCode.isNotBlank()) {
            payload.put("errorCode", errorCode)
        }
        session.streamCallback.deliver(successResult(payload), isKeepCallback = keepCallback)
    }

    private fun successResult(data: JSONObject): JSONObject = JSONObject()
        .put("success", true)
        .put("data", data)

    /**
     * The message appears both at the top level and inside data, and the code is written under
     * both error_code and errorCode. Keys from data are copied in last, so they overwrite any
     * standard key with the same name.
     */
    private fun errorResult(code: String, message: String, data: JSONObject? = null): JSONObject {
        val result = JSONObject()
            .put("success", false)
            .put("message", message)
        val normalized = JSONObject()
            .put("schema", EVENT_SCHEMA)
            .put("type", "error")
            .put("state", "failed")
            .put("error_code", code)
            .put("errorCode", code)
            .put("errorMessage", message)
            .put("timestampMs", System.currentTimeMillis())
        if (data != null) {
            data.keys().forEach { key ->
                normalized.put(key, data.opt(key))
            }
        }
        return result.put("data", normalized)
    }

    companion object {
        private const val TAG = "FenbeLixMic"
        private const val SCHEMA = "h5_game.microphone_control.v1"
        private const val EVENT_SCHEMA = "h5_game.microphone_event.v1"
        /**
         * This floor is in raw 16-bit sample units and applies before normalisation.
         */
        private const val ZERO_CROSSING_NOISE_FLOOR = 8
        /**
         * This threshold is on the normalised [-1, 1] scale used for frameRms.
         */
        private const val PITCH_MIN_RMS = 0.002
        private const val PITCH_MIN_CONFIDENCE = 0.2
        private const val PITCH_MIN_HZ = 70.0
        private const val PITCH_MAX_HZ = 1000.0
        private const val SPECTRAL_NOISE_FLOOR_HZ = 100.0
        private const val SPECTRAL_FFT_MIN_SIZE = 64
        private const val SPECTRAL_FFT_MAX_SIZE = 512
        /**
         * The counter is shared by every instance, so session generations never repeat within the
         * process even across handlers.
         */
        private val generationCounter = AtomicLong()
    }

    /**
     * Frames and capture errors are handed to the main looper so that session checks and callback
     * delivery happen there rather than on the worker thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set in startRequested, cleared only in stopCaptureSession, and read by the worker thread on
     * every pass of the capture loop.
     */
    private var currentSession: NativeMicrophoneSession? = null

    /** The capture session running now, or null. */
    internal val activeSession: NativeMicrophoneSession?
        get() = currentSession

    /**
     * Holds either a feature set or an error; callers check error first and use features only when
     * it is null.
     */
    private data class RequestedFeaturesResult(
        val features: Set<AudioFeature> = emptySet(),
        val error: JSONObject? = null
    )

    /**
     * confidence is the clamped peak normalised autocorrelation, and pitchHz is 0 when no pitch
     * was accepted.
     */
    private data class PitchFeatures(
        val pitchHz: Double,
        val confidence: Double
    )

    /**
     * All five values are 0.0 when the frame was too short or no bin survived the noise floor.
     */
    private data class SpectralFeatures(
        val totalEnergy: Double,
        val highBandEnergy: Double,
        val flatness: Double,
        val centroidNorm: Double,
        val entropy: Double
    )
}

/*
 * Mutable state of one native microphone session: its generation, page and requested features, the
 * callback frames go to, and the recorder, worker thread and sequence counter set while it runs.
 */
package app.fenbelix

import android.media.AudioRecord
import api.bridge.ApiCallback

data class NativeMicrophoneSession(
    val generation: Long,
    val pageId: String,
    val reason: String,
    val requestedFeatures: Set<AudioFeature>,
    val frameIntervalMs: Long,
    var sampleRate: Int,
    val bufferSize: Int,
    val streamCallback: ApiCallback,
    var state: RecognitionState,
    var audioRecord: AudioRecord? = null,
    var workerThread: Thread? = null,
    var seq: Long = 0L,
)

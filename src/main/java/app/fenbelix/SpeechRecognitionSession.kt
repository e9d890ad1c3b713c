/*
 * Holds one speech recognition session: its ids, its AsrHelper, a mutable recording state and the
 * final text.
 */
package app.fenbelix

import app.callback.AsrHelper

data class SpeechRecognitionSession(
    val sessionId: Long,
    val pageId: String,
    val requestId: String,
    val asrHelper: AsrHelper,
    var state: RecordingState,
    var finalText: String = "",
)

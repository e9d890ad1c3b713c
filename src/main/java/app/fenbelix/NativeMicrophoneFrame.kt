/*
 * Holds one microphone frame's JSON payload plus its size and duration in milliseconds.
 */
package app.fenbelix

import org.json.JSONObject

data class NativeMicrophoneFrame(
    val data: JSONObject,
    val frameSize: Int,
    val frameDurationMs: Double,
)

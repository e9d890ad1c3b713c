package app.compat

import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * API 26 audio focus calls, kept apart so the callers' older code paths never load
 * [AudioFocusRequest].
 */
@RequiresApi(Build.VERSION_CODES.O)
object AudioFocusRequestFactory {
    /** A request builder for transient gain, the same gain the pre-26 stream request asks for. */
    @JvmStatic
    fun createBuilder(): AudioFocusRequest.Builder =
        AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)

    @JvmStatic
    fun abandonAudioFocusRequest(audioManager: AudioManager, request: AudioFocusRequest): Int =
        audioManager.abandonAudioFocusRequest(request)
}

/*
 * Holds the flags that decide dubbing playback. shouldPlayByVolume defaults to whether the music
 * stream volume is above 0 and is read only when no value is passed.
 */
package app.playback

import android.media.AudioManager
import androidx.core.content.ContextCompat
import com.callelor.moment.common.BaseApplication

data class PlaybackCondition(
    val isProgressRunning: Boolean = true,
    val interceptByPreview: Boolean = false,
    val interceptBySetting: Boolean = false,
    val shouldPlayByVolume: Boolean =
        (ContextCompat.getSystemService(BaseApplication.getInstance(), AudioManager::class.java)?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0) > 0
)

/*
 * Holds media audio focus for the app and asks for it again after any loss while the app is
 * interactive. An init coroutine on BaseApplication.appScope collects window events from AppEvents
 * to keep isAppInteractive current. requestFocus registers focusListener with AudioManager and
 * records a grant in hasFocus. onFocusChange clears hasFocus on loss and relaunches requestFocus,
 * and abandonFocus releases what requestFocus registered.
 */
package app.audio2

import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.event2.AppEvents
import app.event2.WindowEvent
import app.compat.AudioFocusRequestFactory
import com.callelor.moment.common.BaseApplication
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import lacp.LogUtils

/**
 * 音频焦点管理器
 */
class AudioFocusManager {
    /**
     * Resolved once on first use; if it is null, requestFocus logs an error and gives up.
     */
    private val audioManager: AudioManager? by lazy {
        ContextCompat.getSystemService(
            BaseApplication.getInstance().applicationContext,
            AudioManager::class.java
        )
    }

    /**
     * True only after a GRANTED result or an AUDIOFOCUS_GAIN callback; requestFocus skips while it
     * is set and abandonFocus acts only when it is set.
     */
    private var hasFocus = false
    /**
     * Kept so abandonFocus releases the same API 26+ request; each new request replaces it.
     */
    private var focusRequest: AudioFocusRequest? = null
    /**
     * Starts true, so a loss before any window event still triggers a re-request.
     */
    private var isAppInteractive: Boolean = true

    init {
        // 跟踪应用是否处于可交互状态
        BaseApplication.appScope.launch {
            // FilteringCollector passes only WindowEvents, so this cast holds; WindowEvent kinds
            // other than the two matched keep the current value.
            AppEvents.events.collect(FilteringCollector(FlowCollector { event ->
                isAppInteractive = when (val windowEvent = event as WindowEvent) {
                    is WindowEvent.WindowFocusChanged -> windowEvent.hasFocus
                    is WindowEvent.HomeKeyPressed -> false
                    else -> isAppInteractive
                }
            }))
        }
    }

    companion object {
        private const val TAG = "AudioFocusManager"
    }

    /**
     * 焦点变化监听器
     */
    private val focusListener = FocusChangeListener(this)

    /**
     * Clearing hasFocus before relaunching is required, or requestFocus would return early. Codes
     * other than the three losses and AUDIOFOCUS_GAIN are ignored.
     */
    fun onFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                LogUtils.debug(TAG, "Audio focus LOSS_TRANSIENT, isAppInteractive=$isAppInteractive")
                hasFocus = false
                // 应用可交互时重新请求焦点
                BaseApplication.appScope.launch {
                    // Read when the coroutine runs, so an event that made the app non-interactive
                    // in the meantime stops the re-request.
                    if (isAppInteractive) {
                        LogUtils.debug(TAG, "App is interactive, re-requesting focus")
                        requestFocus()
                    }
                }
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                LogUtils.debug(TAG, "Audio focus LOSS (permanent), isAppInteractive=$isAppInteractive")
                hasFocus = false
                // 应用可交互时重新请求焦点
                BaseApplication.appScope.launch {
                    if (isAppInteractive) {
                        LogUtils.debug(TAG, "App is interactive, re-requesting focus")
                        requestFocus()
                    }
                }
            }
            AudioManager.AUDIOFOCUS_GAIN -> {
                LogUtils.debug(TAG, "Audio focus GAIN")
                hasFocus = true
            }
        }
    }

    /**
     * 请求焦点
     */
    fun requestFocus() {
        LogUtils.debug(TAG, "requestFocus: hasFocus=$hasFocus")
        if (hasFocus) {
            LogUtils.debug(TAG, "Already has focus, skip request")
            return
        }

        val manager = audioManager ?: run {
            LogUtils.error(TAG, "AudioManager is null, cannot request focus")
            return
        }

        // On API 26+ the request object is stored for abandoning; older versions identify the
        // request by the listener and ask for AUDIOFOCUS_GAIN_TRANSIENT on STREAM_MUSIC.
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 创建音频属性：说明音频用途
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

            // 创建焦点请求，并注册监听
            focusRequest = AudioFocusRequestFactory.createBuilder()
                .setAudioAttributes(audioAttributes)
                .setOnAudioFocusChangeListener(focusListener)
                .build()
            manager.requestAudioFocus(focusRequest!!)
        } else {
            manager.requestAudioFocus(
                focusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
        }

        // DELAYED and FAILED both leave hasFocus false, so the next call asks again.
        hasFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED

        LogUtils.debug(TAG, "requestFocus result: ${getFocusResultName(result)}, hasFocus=$hasFocus")
    }

    /**
     * 放弃焦点
     */
    fun abandonFocus() {
        if (!hasFocus) {
            LogUtils.debug(TAG, "No focus to abandon")
            return
        }
        val manager = audioManager ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A null focusRequest means no API 26+ request was made; hasFocus is cleared either
            // way.
            focusRequest?.let { AudioFocusRequestFactory.abandonAudioFocusRequest(manager, it) }
        } else {
            // Must be the same focusListener instance given to requestAudioFocus, since pre-26
            // focus is keyed by it.
            manager.abandonAudioFocus(focusListener)
        }
        hasFocus = false
        LogUtils.debug(TAG, "Audio focus abandoned")
    }

    /**
     * Used only for log labels; an unknown code keeps its raw number, for example UNKNOWN(5).
     */
    private fun getFocusResultName(result: Int): String {
        return when (result) {
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> "GRANTED"
            AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> "DELAYED"
            AudioManager.AUDIOFOCUS_REQUEST_FAILED -> "FAILED"
            else -> "UNKNOWN($result)"
        }
    }

}

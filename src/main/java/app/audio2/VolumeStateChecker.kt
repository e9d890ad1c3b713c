/*
 * Tells registered callbacks whether the music stream is at zero each time the volume-change
 * broadcast arrives. As in HeadsetStateChecker, the receiver is registered on the first
 * addListener and unregistered once the set empties, under the object's lock.
 */
package app.audio2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import androidx.core.content.ContextCompat
import com.callelor.moment.common.BaseApplication

/**
 * 音量变化全局监听器
 */
object VolumeStateChecker {
    private val listeners = mutableSetOf<(Boolean) -> Unit>()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != VOLUME_CHANGED_ACTION) return
            val audioManager = ContextCompat.getSystemService(context, AudioManager::class.java) ?: return
            // The flag comes from the current STREAM_MUSIC level, not from the intent's extras.
            // Music at 0 gives true and at 3 gives false, whichever stream changed. With no
            // AudioManager, no callback runs.
            notifyListeners(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0)
        }
    }
    private var isReceiverRegistered = false
    
    // 音量变化广播的 Action
    private const val VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION"
    private val filter = IntentFilter(VOLUME_CHANGED_ACTION)

    /** 全局监听管理 */
    @Synchronized
    fun addListener(listener: (Boolean) -> Unit) {
        val wasEmpty = listeners.isEmpty()
        listeners.add(listener)
        // wasEmpty together with the flag keeps the receiver registered only once.
        if (wasEmpty && !isReceiverRegistered) {
            ContextCompat.registerReceiver(
                BaseApplication.getInstance(),
                receiver,
                filter,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
            isReceiverRegistered = true
        }
    }

    @Synchronized
    fun removeListener(listener: (Boolean) -> Unit) {
        listeners.remove(listener)
        if (listeners.isEmpty() && isReceiverRegistered) {
            BaseApplication.getInstance().unregisterReceiver(receiver)
            isReceiverRegistered = false
        }
    }

    // 复制一份再遍历，避免回调中修改集合
    private fun notifyListeners(isSilent: Boolean) {
        // Every callback gets the same value and runs after the lock is released.
        synchronized(this) { listeners.toList() }.forEach { it(isSilent) }
    }

}

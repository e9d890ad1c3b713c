/*
 * Passes the system's audio-becoming-noisy broadcast on to registered callbacks. The receiver is
 * registered with the application when the first listener is added and unregistered when the last
 * one is removed. isReceiverRegistered guards against double calls, and all changes to the set run
 * under the object's lock.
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
 * 检测蓝牙是否断开/耳机线断开，全局监听状态
 */
object HeadsetStateChecker {

    /** 系统广播：当前音频环境变化 */
    private val filter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)

    /**
     * A set, so adding the same lambda instance twice keeps one entry and a single removeListener
     * drops it.
     */
    private val listeners = mutableSetOf<() -> Unit>()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
                notifyListeners()
            }
        }
    }
    private var isReceiverRegistered = false

    /** 全局监听管理 */
    @Synchronized
    fun addListener(listener: () -> Unit) {
        val wasEmpty = listeners.isEmpty()
        listeners.add(listener)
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
    fun removeListener(listener: () -> Unit) {
        // Removing an unknown listener is a no-op; the receiver stays registered while any
        // listener remains.
        listeners.remove(listener)
        if (listeners.isEmpty() && isReceiverRegistered) {
            BaseApplication.getInstance().unregisterReceiver(receiver)
            isReceiverRegistered = false
        }
    }

    // 复制一份再遍历，避免回调中修改集合
    private fun notifyListeners() {
        // Callbacks run after the lock is released, so a listener removed during dispatch still
        // receives this event.
        val snapshot = synchronized(this) { listeners.toList() }
        snapshot.forEach { it() }
    }

}

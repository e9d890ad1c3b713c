/*
 * Reads the music stream volume through the application-wide audio service whenever a broadcast
 * arrives, and tells the registered volume listeners whether sound is currently audible.
 */
package com.callelor.moment.common.audio.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

import androidx.core.content.ContextCompat

import com.callelor.moment.common.BaseApplication

import app.audio2.VolumeChangeListeners

/**
 * 监听系统音量状态
 */
class VolumeStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val audioManager = ContextCompat.getSystemService(
            BaseApplication.instance, AudioManager::class.java
        )
        // If the audio service is unavailable, the level is null and counts as silent, so the
        // listeners receive false.
        val volumeLevel = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)
        // volumeLevel大于0表示当前系统音量开启
        val nonSilentMode = if (volumeLevel != null && volumeLevel > 0) {
            true
        } else {
            false
        }
        VolumeChangeListeners.notifyListeners(nonSilentMode)
    }
}

package app.onboarding

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.audio2.AudioFocusCoordinator
import app.brarotia.OnboardStep
import kotlinx.coroutines.Job

/**
 * 创建一个 DisposableEffectResult，在 Composable 离开组合时清理：
 * 1. 移除 lifecycle observer
 * 2. 释放音频焦点（如果焦点仍持有）
 * 3. 停止并取消语音协程
 * 4. 清空当前阶段状态
 * 5. 释放 MediaPlayer
 *
 * @param owner Lifecycle 拥有者
 * @param observer 生命周期观察者
 * @param player 当前正在播放的 MediaPlayer
 * @param flagState 音频焦点持有标记
 * @param jobState 语音协程
 * @param playerState MediaPlayer 持有者
 * @param stageState 当前 Onboard 阶段
 */
class VoiceEffectDisposer(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val player: MediaPlayer?,
    private val flagState: MutableState<Boolean>,
    private val jobState: MutableState<Job?>,
    private val playerState: MutableState<MediaPlayer?>,
    private val stageState: MutableState<OnboardStep?>,
) : DisposableEffectResult {
    override fun dispose() {
        // Removed first, so the observer receives no further lifecycle events while teardown runs.
        owner.lifecycle.removeObserver(observer)
        if (isAudioFocusHeld(flagState)) {
            // 只有焦点仍由该页面持有时才释放
            AudioFocusCoordinator.release()
            // Cleared so that focus is released once, not again on a later dispose.
            setAudioFocusHeld(flagState, false)
        }
        stopAndClearStageVoice(jobState, playerState)
        setStage(stageState, null)
        // This is the player captured at construction, separate from playerState; null means
        // nothing to release.
        player?.release()
    }
}

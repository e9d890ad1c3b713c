/*
 * Starts the stage voice when the intro title becomes visible on a new onboarding stage. flagState
 * keeps the last seen visibility, so only a false-to-true change is handled, and lastStageState
 * keeps the stage already handled. If the page is hidden or not ready, the stage is only recorded.
 * Otherwise the step counter is bumped as a token, the old voice is stopped, and a child coroutine
 * loads a MediaPlayer off the main thread and plays it unless the token has moved on.
 */
package app.onboarding

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.brarotia.OnboardStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 标题可见状态变化时：若阶段发生变化且页面可见、就绪，
 * 先停旧语音，再在当前作用域中启动新的语音播放协程。
 */
class StageAdvanceJob(
    private val owner: IntroAnimationState,
    private val selectedIndex: Int?,
    private val flagState: MutableState<Boolean>,
    private val lastStageState: MutableState<OnboardStep?>,
    private val currentStageState: MutableState<OnboardStep?>,
    private val visibleState: MutableState<Boolean>,
    private val readyState: MutableState<Boolean>,
    private val stepIndexState: MutableIntState,
    private val jobState: MutableState<Job?>,
    private val playerState: MutableState<MediaPlayer?>,
    private val context: Context,
) {
    /**
     * As a CoroutineScope extension, the launched voice job belongs to the caller's scope and is
     * cancelled with it.
     */
    suspend fun CoroutineScope.invoke() {
        val advanced = owner.titleVisible.value
        // 只响应标题可见且尚未处理过的变化
        if (advanced && !isFlagSet(flagState)) {
            val last = getLastStage(lastStageState)
            val current = getCurrentStage(currentStageState)
            // 同一阶段不重复播放
            if (last != current) {
                if (!isVisible(visibleState) || !isReady(readyState)) {
                    // 页面不可见或未就绪——仅记录阶段，不播放语音
                    setLastStage(lastStageState, current)
                    setFlag(flagState, advanced)
                    return
                } else {
                    // With no selectedIndex nothing plays and lastStage is left unchanged, so the
                    // next visible edge tries this stage again.
                    selectedIndex?.let { index ->
                        val myStep = getStepIndex(stepIndexState) + 1
                        setStepIndex(stepIndexState, myStep)

                        stopAndClearStageVoice(jobState, playerState)
                        setVoiceJob(jobState, launch {
                            val newPlayer = withContext(Dispatchers.IO) {
                                MediaPlayer.create(context, index)
                            }
                            // 加载完成后步骤已变化或页面不可用时，不再播放
                            if (!isActive ||
                                myStep != getStepIndex(stepIndexState) ||
                                !isVisible(visibleState) ||
                                !isReady(readyState)
                            ) {
                                newPlayer?.release()
                                return@launch
                            }
                            newPlayer?.apply {
                                setOnCompletionListener { releaseAndClear(playerState, it) }
                                start()
                            }
                            setPlayer(playerState, newPlayer)
                        })
                        setLastStage(lastStageState, current)
                    }
                }
            }
        }
        // Recording the current visibility, which is false once the title hides, re-arms the next
        // advance.
        setFlag(flagState, advanced)
    }
}

fun releaseAndClear(state: MutableState<MediaPlayer?>, player: MediaPlayer) {
    player.release()
    // The identity check stops a newer player, stored by a later stage, from being cleared.
    if (getPlayer(state) === player) setPlayer(state, null)
}

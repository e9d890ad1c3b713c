/*
 * Polls the clone status for one id and moves the view model's UI state from POLLING to SUCCESS or
 * to a failure shown through showFailure. Each loop pass calls the fetcher once. A success
 * response that carries voice data is reported through trackVerifyResult, onSuccess and an event
 * bus post. A failed response, missing voice data or three fetch failures in a row end with
 * showFailure. Any other status waits two seconds and tries again, up to 150 attempts.
 */
package valnetro

import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.R
import app.event2.EventBusExtensions
import event.VoiceEvent
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import lacp.LogUtils
import app.zendario.CloneVoiceStatusFetcher
import app.util2.StringResources

/**
 * 轮询克隆音色状态
 * 每2秒轮询一次，最多轮询150次（5分钟）
 */
internal suspend fun CloneVoiceViewModel.pollCloneVoiceStatus(cloneVoiceId: String) {
    mutableUiState.update { it.copy(cloneStatus = CloneVoiceStatus.POLLING) }
    LogUtils.debug("CloneVoiceViewModel", "Starting polling for cloneVoiceId: $cloneVoiceId")

    var retryCount = 0
    val maxRetries = 150
    var consecutiveFailures = 0
    val maxConsecutiveFailures = 3

    // The loop ends on cancellation or after 150 attempts. With a two-second wait each, that is
    // about five minutes plus request time.
    while (currentCoroutineContext().isActive && retryCount < maxRetries) {
        retryCount++
        LogUtils.debug("CloneVoiceViewModel", "Polling attempt $retryCount/$maxRetries")

        when (val pollResult = getCloneVoiceStatusUseCase.fetchCloneVoiceStatus(cloneVoiceId = cloneVoiceId)) {
            is CloneVoiceStatusFetcher.PollResult.PollSuccess -> {
                val response = pollResult.data
                LogUtils.debug(
                    "CloneVoiceViewModel",
                    "Poll result - status: ${response.status}, voiceId: ${response.voiceId}, name: ${response.name}"
                )
                // Resetting here means only failures in a row count. For example, fail, fail,
                // success, fail leaves the count at 1.
                consecutiveFailures = 0

                when {
                    response.isSuccess -> {
                        val voice = response.voice
                            ?: run {
                                LogUtils.error("CloneVoiceViewModel", "Clone voice response missing voice data")
                                trackVerifyResult("fail", null, null)
                                showFailure(StringResources.getString(R.string.home_clone_data_error))
                                return
                            }

                        LogUtils.debug("CloneVoiceViewModel", "Clone voice SUCCESS! voiceId: ${voice.voiceId}, name: ${voice.name}")
                        trackVerifyResult("success", voice.voiceId, voice.name)
                        // onSuccess runs first, then the event is posted, and only after that does
                        // the state become SUCCESS.
                        onSuccess?.invoke(voice)
                        delay(100)
                        EventBusExtensions.post(VoiceEvent.CloneVoiceSuccess(voice, characterName))
                        mutableUiState.update { it.copy(cloneStatus = CloneVoiceStatus.SUCCESS) }
                        return
                    }

                    response.isFailed -> {
                        LogUtils.error("CloneVoiceViewModel", "Clone voice FAILED! errorMsg: ${response.errorMsg}")
                        trackVerifyResult("fail", null, null)
                        showFailure(response.errorMsg.responseMsg())
                        return
                    }

                    else -> {
                        // A status that is neither success nor failed means the clone is still in
                        // progress, so the next attempt follows this wait.
                        delay(2000L)
                    }
                }
            }

            is CloneVoiceStatusFetcher.PollResult.PollFailure -> {
                consecutiveFailures++
                LogUtils.error("CloneVoiceViewModel", "Polling failed ($consecutiveFailures/$maxConsecutiveFailures): ${pollResult.message}")

                // The third fetch failure in a row ends polling with the fetcher's message. Unlike
                // the failed-response branch, it makes no trackVerifyResult call.
                if (consecutiveFailures >= maxConsecutiveFailures) {
                    showFailure(pollResult.message.responseMsg())
                    return
                }

                delay(2000L)
            }
        }
    }

    // This is reached only when all attempts are used. If the loop exits early because the
    // coroutine is no longer active, no failure is shown.
    if (retryCount >= maxRetries) {
        LogUtils.error("CloneVoiceViewModel", "Polling timeout after $maxRetries attempts")
        showFailure(StringResources.getString(R.string.home_clone_timeout))
    }
}

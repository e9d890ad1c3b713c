/*
 * Renders a voice-cloning screen: the user reads the shown text aloud, records it with
 * RecordingButton, and once the recording leaves a non-blank audio file path in the UI state, the
 * view model submits it for cloning. Effects register the success callback, load the text and
 * recommended texts, and report to the caller whenever recording or verification is running. The
 * title, progress percentage, tip line and button visibility all come from CloneVoiceViewModel's
 * two flows, uiState (clone status) and status (record state). On disposal the composable cancels
 * in-flight work, stops and releases the recorder, and resets the view model's state before
 * calling CloneVoiceViewModel.release().
 */
package valnetro

import android.media.MediaRecorder

import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.callelor.moment.common.bean.dubbing.CloneAudioTextData
import com.callelor.moment.common.bean.dubbing.VoiceItem
import com.callelor.moment.home.R.string as HomeString

import kotlinx.coroutines.flow.update

import zendario.audio.AudioSettingsViewModel
import drawable.CommonIcons
import app.color.tint
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.recordui.RecordingButton
import kert.AppTheme
import app.widget.whiteLiquidStyle

@Composable
fun CloneVoiceContent(
    audioTextData: CloneAudioTextData,
    languageCode: String = "",
    audioSettingViewModel: AudioSettingsViewModel,
    cloneViewModel: CloneVoiceViewModel = viewModel<CloneVoiceViewModel>(),
    onCloneVoiceSuccess: (VoiceItem) -> Unit,
    onCloneVoiceExecuting: (Boolean) -> Unit,
) {
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current
    // Keyed on Unit, so the callback is registered once when the screen enters composition; a
    // different lambda passed on a later recomposition is not registered.
    LaunchedEffect(Unit) {
        cloneViewModel.setOnCloneSuccess(onCloneVoiceSuccess)
    }
    // Reruns whenever audioTextData changes by equality, reloading the text for the current
    // languageCode.
    LaunchedEffect(audioTextData) {
        cloneViewModel.getOriginAiText(audioTextData, languageCode, audioSettingViewModel)
    }
    LaunchedEffect(Unit) {
        audioSettingViewModel.getRecommendTexts(languageCode)
    }

    val uiState by cloneViewModel.uiState.collectAsState()
    val recordState by cloneViewModel.status.collectAsState()

    // True for every RecordState except IDLE, so PRESS_CANCELING still counts as cloning.
    val isCloning = recordState != RecordState.IDLE
    // Only the three in-flight server steps count as verifying; IDLE and FAILED do not.
    val isVerifying = uiState.cloneStatus in listOf(
        CloneVoiceStatus.UPLOADING,
        CloneVoiceStatus.CLONING,
        CloneVoiceStatus.POLLING,
    )

    // Keyed on both flags, so the caller hears each change; when recording ends and upload begins,
    // the reported value stays true, but the effect still reruns because the keys changed.
    LaunchedEffect(isCloning, isVerifying) {
        onCloneVoiceExecuting(isVerifying || isCloning)
    }

    // Always enabled and never navigates by itself: it logs the close, discards only an in-flight
    // clone, and stops any reading aloud.
    BackHandler {
        cloneViewModel.trackRecordClick("close")
        if (isVerifying) {
            cloneViewModel.discardCloneVoice()
        }
        audioSettingViewModel.stopReadingAiText()
    }

    // Teardown order matters: the caller is told execution stopped, in-flight work is discarded
    // and its jobs cancelled, and the recorder is stopped before the state is reset.
    DisposableEffect(Unit) {
        onDispose {
            onCloneVoiceExecuting(false)
            // Reads mutableUiState.value directly because the uiState captured here dates from the
            // first composition and would be stale by disposal.
            when (cloneViewModel.mutableUiState.value.cloneStatus) {
                CloneVoiceStatus.UPLOADING, CloneVoiceStatus.CLONING,
                CloneVoiceStatus.POLLING,
                -> cloneViewModel.discardCloneVoice()
                else -> Unit
            }
            cloneViewModel.pollJob?.cancel()
            cloneViewModel.timeoutJob?.cancel()
            cloneViewModel.timeoutJob = null

            cloneViewModel.volumeJob?.cancel()
            cloneViewModel.volumeJob = null

            // Captured before the finally block clears the field, so the cancel event is logged
            // only when a recorder actually existed.
            val wasRecording = cloneViewModel.mediaRecorder != null
            try {
                cloneViewModel.mediaRecorder?.stop()
            } catch (_: Exception) {
                // ignored, the recorder is released below either way
            } finally {
                cloneViewModel.mediaRecorder?.release()
                cloneViewModel.mediaRecorder = null
            }
            if (wasRecording) {
                cloneViewModel.trackRecordClick("record_cancel")
            }
            cloneViewModel.cloneVoiceId = null
            // Resetting both flows gives a reused view model a fresh IDLE start instead of
            // leftover status or file path.
            cloneViewModel.mutableStatus.value = RecordState.IDLE
            cloneViewModel.mutableUiState.update { CloneVoiceUiState() }
            CloneVoiceViewModel.release()
        }
    }

    // Remembered across recompositions; the percentage is a timed ramp, not real progress.
    val cloneAnimatable = remember { Animatable(0f) }
    val cloneProgress by cloneAnimatable.asState()
    LaunchedEffect(isVerifying) {
        if (isVerifying) {
            // Runs from the current value toward 99 over 1500 ms and never reaches 100; the title
            // shows cloneProgress.toInt(), so 98.7 displays as 98.
            cloneAnimatable.animateTo(99f, animationSpec = tween(durationMillis = 1500))
        } else {
            // Snaps rather than animates, so the next verification starts again from 0.
            cloneAnimatable.snapTo(0f)
        }
    }

    // Keyed on the path, so the same path arriving twice submits only once; requiring IDLE keeps a
    // path change during an in-flight clone from submitting again.
    LaunchedEffect(uiState.audioFilePath) {
        if (!uiState.audioFilePath.isNullOrBlank() && uiState.cloneStatus == CloneVoiceStatus.IDLE) {
            cloneViewModel.submitCloneVoice()
        }
    }

    // Both branches stop reading aloud, so every status except IDLE, FAILED included, ends any
    // text reading.
    LaunchedEffect(uiState.cloneStatus) {
        if (uiState.cloneStatus == CloneVoiceStatus.FAILED) {
            audioSettingViewModel.stopReadingAiText()
        } else if (uiState.cloneStatus != CloneVoiceStatus.IDLE) {
            audioSettingViewModel.stopReadingAiText()
        }
    }

    // Gates the tip text and the record button; both disappear while uploading, cloning or
    // polling.
    val canStartClone = uiState.cloneStatus == CloneVoiceStatus.IDLE || uiState.cloneStatus == CloneVoiceStatus.FAILED

    Column(
        modifier = Modifier
            .fillMaxSize()
            .debounceClick { }
            .background(AppTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(38.dp)
                .padding(horizontal = 16.dp),
        ) {
            Image(
                painter = painterResource(CommonIcons.commonBackIcon),
                contentDescription = null,
                modifier = Modifier
                    .debugTestTag("publish_voice_clone_back_button")
                    .align(Alignment.CenterStart)
                    .fillMaxHeight()
                    .debounceClick { backDispatcher?.onBackPressedDispatcher?.onBackPressed() }
                    .padding(vertical = 5.dp)
                    .size(28.dp)
                    .whiteLiquidStyle()
                    .padding(6.dp),
                colorFilter = AppTheme.colors.onBackground.tint(),
            )
            // The first matching case wins: while the status is FAILED the user can record again,
            // yet the title still shows the failure message rather than the recording one, because
            // FAILED is checked before isCloning.
            val centerText = when {
                isVerifying -> stringResource(
                    HomeString.home_clone_verifying,
                    cloneProgress.toInt(),
                )
                uiState.cloneStatus == CloneVoiceStatus.FAILED ->
                    stringResource(HomeString.home_clone_verify_failed)
                isCloning -> stringResource(HomeString.home_clone_recording)
                else -> stringResource(HomeString.home_clone_please_read)
            }
            Text(
                text = centerText,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 36.dp),
                fontSize = 17.sp,
                fontWeight = FontWeight.W500,
                color = AppTheme.colors.onBackground,
                textAlign = TextAlign.Center,
            )
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(24.dp),
            contentAlignment = Alignment.Center
        ) {
            // Shows an empty string until audioTextData is set; auto-sizing steps the font down
            // from at most 24 sp so long passages fit the weighted box.
            Text(
                text = uiState.audioTextData?.audioText.orEmpty(),
                modifier = Modifier.fillMaxWidth(),
                fontWeight = FontWeight.W500,
                color = AppTheme.colors.onBackground,
                textAlign = TextAlign.Start,
                autoSize = TextAutoSize.StepBased(
                    maxFontSize = 24.sp,
                ),
            )
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // Only the three active recording states produce a hint; IDLE, and any state during
            // verification, yield an empty line.
            val tipText = if (canStartClone) {
                when (recordState) {
                    RecordState.CLICK_RECORDING -> stringResource(HomeString.home_asr_btn_click_desc)
                    RecordState.PRESS_RECORDING -> stringResource(HomeString.home_asr_btn_pressing_desc)
                    RecordState.PRESS_CANCELING -> stringResource(HomeString.home_asr_btn_cancel_desc)
                    else -> ""
                }
            } else {
                ""
            }
            Text(
                text = tipText,
                color = AppTheme.colors.secondary,
                fontSize = 13.sp,
                fontWeight = FontWeight.W500,
            )

            // The 80 dp box stays in the layout even when the button is hidden, so the screen
            // keeps the same height in every state.
            Box(
                modifier = Modifier
                    .padding(top = 4.dp)
                    .height(80.dp)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                if (canStartClone) {
                    // The view model is passed in as the button's recording controller, so button
                    // presses drive the same status flow this screen reads.
                    RecordingButton(
                        Modifier.padding(horizontal = 8.dp),
                        cloneViewModel,
                        false,
                    )
                }
            }
        }
    }
}

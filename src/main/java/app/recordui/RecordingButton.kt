/*
 * Renders a hold-to-record button for voice cloning and keeps a local RecordState in step with
 * CloneVoiceViewModel. A press sets the state to START_RECORD, which an effect turns into
 * viewModel.clickStartRecord(). Releasing calls stopRecording(), while a cancelled gesture, the
 * close icon or leaving the screen calls cancelRecording(). The gesture handler, the effects and
 * the overlay buttons share the local recordState, the isRecording flag and a remembered Job.
 * isRecording drives a 150 ms fade of an overlay that shows a VoiceWaveView fed by the view
 * model's volume, and in CLICK_RECORDING the overlay adds cancel and finish icons.
 */
package app.recordui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.anim.animValueDp
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import app.compose2.debugTestTag
import app.compose2.debounceClick
import drawable.Dimens
import drawable.CommonIcons
import app.shadow.commonShadow
import app.asr.ScrollAlignment
import app.asr.VoiceWaveView
import kert.AppTheme
import com.callelor.moment.home.R
import valnetro.CloneVoiceViewModel
import valnetro.RecordState
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 录音按钮
 */
@Composable
fun RecordingButton(
    modifier: Modifier = Modifier,
    viewModel: CloneVoiceViewModel,
    useDarkTheme:Boolean = true
) {
    // uiState supplies the volume level, and status is read only to copy START_RECORD into the
    // local state.
    val uiState by viewModel.uiState.collectAsState()
    val status by viewModel.status.collectAsState()

    // 录音 / 取消状态
    var recordState by remember {
        mutableStateOf(RecordState.IDLE)
    }

    // 根据录音状态通知 ViewModel
    LaunchedEffect(recordState) {
        // Runs on every change of recordState, so each entry into CLICK_RECORDING or START_RECORD
        // calls the view model once. Returning to IDLE calls nothing here, because the handlers
        // that set IDLE call stop or cancel themselves.
        if (recordState == RecordState.CLICK_RECORDING) {
            viewModel.startRecording()
        } else if (recordState == RecordState.START_RECORD) {
            viewModel.clickStartRecord()
        }
    }

    // 同步 ViewModel 的录音状态
    LaunchedEffect(status) {
        // Only START_RECORD is copied from the view model, and other status values leave the local
        // state as the gesture or buttons set it. If the local state is already START_RECORD,
        // assigning the same value does not change the state, so the effect above does not run
        // again.
        if (status == RecordState.START_RECORD) {
            recordState = RecordState.START_RECORD
        }
    }

    // 录音音量
    var volume by remember {
        // Holds the last non-null volume from uiState, starting at 0 so the wave shows level 0
        // before any reading.
        mutableFloatStateOf(0f)
    }

    // 录音中
    var isRecording by remember {
        mutableStateOf(false)
    }

    // After any recordState change, isRecording is true only in CLICK_RECORDING or START_RECORD.
    // This flag drives the fade of the wave overlay.
    LaunchedEffect(recordState) {
        isRecording = recordState == RecordState.CLICK_RECORDING ||
            recordState == RecordState.START_RECORD
    }

    val hapticFeedback = LocalHapticFeedback.current

    // 协程作用域
    val scope = rememberCoroutineScope()

    // Animates from 0 to 1 over 150 ms when isRecording turns true, and back when it turns false.
    // The overlay uses it for both alpha and padding, so at 0 the overlay cannot be seen.
    val asrStateA by animateFloatAsState(
        targetValue = if (isRecording) 1f else 0f,
        animationSpec = tween(150),
        label = "wave_enter"
    )

    // Holds the coroutine launched on press that sets isRecording. closeIcon cancels it, so a
    // launch that has not run yet cannot set the flag back to true after a cancel.
    val nJob = remember { mutableStateOf<Job?>(null) }

    // Remembered once so that every caller shares one cancel path: it cancels in the view model,
    // clears isRecording, returns to IDLE and cancels nJob. The close icon uses it, and so does
    // the gesture when the press is cancelled.
    val closeIcon = remember {
        {
            viewModel.cancelRecording()
            isRecording = false
            recordState = RecordState.IDLE
            nJob.value?.cancel()
        }
    }

    // 页面离开时若仍在录音则取消录音
    DisposableEffect(Unit) {
        onDispose {
            // onDispose reads the current recordState through its state delegate, so any non-IDLE
            // state at disposal cancels the recording, including START_RECORD during a held press.
            if (recordState != RecordState.IDLE) {
                viewModel.cancelRecording()
            }
        }
    }

    // 监听音量变化
    LaunchedEffect(uiState.volume) {
        // A null volume is skipped, which keeps the previous value instead of resetting it to 0.
        uiState.volume?.let { volume = it }
    }


    Box(
        modifier = modifier.debugTestTag(
            "publish_voice_clone_record_button"
        )
            .fillMaxSize()
            .height(Dimens.commonAsrButtonHeight)
            .pointerInput(Unit) {
                // Each gesture is one press, and its down is consumed. In CLICK_RECORDING the
                // press ends here without starting anything, leaving the overlay's cancel and
                // finish icons to end that mode.
                awaitEachGesture {
                    val down = awaitFirstDown()
                    down.consume()
                    if (recordState == RecordState.CLICK_RECORDING) {
                        return@awaitEachGesture
                    }

                    // 触发长按震动反馈
                    hapticFeedback.performHapticFeedback(
                        HapticFeedbackType.LongPress
                    )

                    // 按下后开始录音
                    recordState = RecordState.START_RECORD
                    // Setting START_RECORD just above triggers the first effect, which calls
                    // clickStartRecord(). isRecording is set inside a launched coroutine whose Job
                    // is kept in nJob.
                    nJob.value = scope.launch {
                        isRecording = true
                    }

                    // 抬起时完成录音，手势被取消时放弃录音
                    val up = waitForUpOrCancellation()
                    // A non-null up means the finger lifted normally, so the recording is stopped
                    // and kept and the state returns to IDLE. Null means the gesture was
                    // cancelled, for example when another handler consumed the events or the
                    // pointer left the bounds, and closeIcon discards the recording.
                    if (up != null) {
                        up.consume()
                        viewModel.stopRecording()
                        isRecording = false
                        recordState = RecordState.IDLE
                    } else {
                        closeIcon()
                    }
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // 按住说话
        Box(
            modifier = Modifier
                .padding(horizontal = 4.dp)
                .commonShadow(28.dp)
                .height(Dimens.commonBottomButtonHeight)
                .background(
                    color = if (useDarkTheme) AppTheme.colors.surface else  AppTheme.colors.surfaceVariant,
                    shape = RoundedCornerShape(28.dp)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {


                val text = stringResource(R.string.home_clone_hold_record)
                Text(
                    text = text,
                    color = if (useDarkTheme) AppTheme.colors.surfaceVariant else AppTheme.colors.surface,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center,
                )


            }

        }


        // The overlay is stacked on the label pill and is fully transparent while asrStateA is 0.
        // Its background turns to the highlight colour only in CLICK_RECORDING.
        Box(
            modifier = Modifier
                .alpha(asrStateA)
                .height(Dimens.commonAsrButtonHeight)
                .padding(animValueDp(asrStateA, 4.dp, 0.dp))
                .fillMaxSize()
                .background(
                    color = when (recordState) {
                        RecordState.CLICK_RECORDING -> AppTheme.colors.highlight
                        else -> AppTheme.colors.surface
                    },
                    shape = RoundedCornerShape(32.dp)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // In START_RECORD the wave is inactive with level 0. Otherwise the level is the float
            // volume truncated by toInt(), so 37.8 gives 37. The wave scrolls only in IDLE and is
            // centred in both recording states.
            VoiceWaveView(
                modifier = Modifier
                    .fillMaxSize(),
                active = recordState != RecordState.START_RECORD,
                level = if (recordState == RecordState.START_RECORD) 0 else volume.toInt(),
                color = when (recordState) {
                    RecordState.START_RECORD -> AppTheme.colors.secondary
                    RecordState.CLICK_RECORDING -> AppTheme.colors.accent
                    else -> AppTheme.colors.primary
                },
                alignment = when (recordState) {
                    RecordState.IDLE -> ScrollAlignment.SCROLL
                    else -> ScrollAlignment.CENTER
                }
            )
            if(recordState == RecordState.CLICK_RECORDING){
                // Fills the overlay so the two icons can align to its left and right edges.
                Box(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Modifier order matters here. The 64 dp size and click area come before the
                    // 16 dp padding, so the whole 64 dp square can be tapped, while the background
                    // fills only the inner 32 dp square. The 16 dp corners make that square a
                    // circle, and the last 4 dp padding leaves 24 dp for the icon.
                    Image(
                        painter = painterResource(CommonIcons.commonClose),
                        contentDescription = "取消",
                        modifier = Modifier.debugTestTag(
                            "publish_voice_clone_record_cancel_button"
                        )
                            .size(64.dp)
                            .debounceClick {
                                closeIcon()
                            }
                            .padding(16.dp)
                            .background(AppTheme.colors.secondary, RoundedCornerShape(16.dp))
                            .padding(4.dp)
                            .align(AbsoluteAlignment.CenterLeft),
                        colorFilter = tint(AppTheme.colors.primary)
                    )
                    Image(
                        painter = painterResource(R.drawable.icon_finish),
                        contentDescription = "完成",
                        modifier = Modifier.debugTestTag(
                            "publish_voice_clone_record_finish_button"
                        )
                            .size(64.dp)
                            .debounceClick {
                                // Finishing keeps the recording, as a normal release does, instead
                                // of cancelling it. Unlike closeIcon, it leaves nJob alone.
                                viewModel.stopRecording()
                                isRecording = false
                                recordState = RecordState.IDLE
                            }
                            .padding(16.dp)
                            .background(AppTheme.colors.primary, RoundedCornerShape(16.dp))
                            .padding(4.dp)
                            .align(AbsoluteAlignment.CenterRight),
                        colorFilter = tint(AppTheme.colors.surface)
                    )
                }
            }

        }
    }

}

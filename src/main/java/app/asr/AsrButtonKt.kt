/*
 * Renders a press-to-talk voice button and runs its recording state, which is held in local
 * Compose state: the current RecordState hint, a busy flag, the last volume and the active
 * recording Job. While enabled, a pointerInput loop passes these state holders to handleAsrPress
 * once per gesture, so that function can move the state forward. The stopRecording lambda notifies
 * the callback, resets the state and cancels the job. Effects call it when the composable is
 * disposed, when the lifecycle pauses mid-recording, or when an upload starts. A fading overlay
 * shows VoiceWaveView with state-dependent colours and, in click-recording mode, cancel and finish
 * buttons. checkHasPermission reports the microphone permission status.
 */
package app.asr

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.callelor.moment.common.R as CommonR
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.home.R

import app.anim.animValueDp

import androidx.compose.ui.graphics.ColorFilter.Companion.tint

import app.compose2.MonitorLifecycle
import app.compose2.debounceClick
import app.compose2.debugTestTag

import drawable.CommonIcons
import drawable.Dimens

import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation

import app.util2.StringResources.getString

import app.shadow.commonShadow

import kert.AppTheme

import app.toast.ToastUtils2.shortToast

import app.zendario.keys.AsrButtonUiState

import icons.closePainter
import app.compose2.roundedBackground

/**
 * When enabled is false, taps go to onBusy or a busy toast instead of recording. When isUploading
 * is true, the main button takes no input at all. specHeight sizes the outer box, the overlay and
 * its corners, but the inner pill always uses Dimens.commonAsrButtonHeight.
 */
@Composable
fun ASRButton(
    modifier: Modifier = Modifier,
    asrButtonUiState: AsrButtonUiState,
    enabled: Boolean = true,
    showKeyboardSwitch: Boolean = true,
    shadowModifier: Modifier? = Modifier.commonShadow(32.dp, AppTheme.colors.shadow, 4.dp, 32.dp),
    recordGestureCallback: RecordGestureCallback? = null,
    onEvent: ((event: String, params: Map<String, Any>) -> Unit)? = null,
    onBusy: (() -> Unit)? = null,
    keyboardEnabled: Boolean = false,
    isUploading: Boolean = false,
    specHeight: Dp = Dimens.commonAsrButtonHeight
) {
    // The State object is kept, not just the delegate, so handleAsrPress can read and write the
    // hint from inside the gesture coroutine.
    val recordHintState = remember {
        mutableStateOf(RecordState.IDLE)
    }
    var recordHint by recordHintState
    var volume by remember {
        mutableFloatStateOf(0f)
    }

    val hapticFeedback = LocalHapticFeedback.current
    val coroutineScope = rememberCoroutineScope()

    // With a height of 56.dp, largeCorner is 28.dp, which rounds the overlay into a full pill, and
    // smallCorner is 14.dp, which is used as both padding and corner radius for the cancel and
    // finish icons.
    val largeCorner = specHeight / 2
    val smallCorner = specHeight / 4

    // Drives the overlay fade below and is shared with handleAsrPress through its State object.
    val asrButtonBusyState = remember { mutableStateOf(false) }
    var asrButtonBusy by asrButtonBusyState

    // Fades the recording overlay in while a recording is active
    val buttonAlpha by animateFloatAsState(
        targetValue = if (asrButtonBusy) 1f else 0f,
        animationSpec = tween(durationMillis = 150),
        label = "wave_enter"
    )

    // Holds the Job started for a recording so that stopRecording can cancel it.
    val recordJobState = remember {
        mutableStateOf<Job?>(null)
    }
    val recordJob by recordJobState

    // Remembered once, so the same lambda instance goes to the gesture handler and the effects. It
    // reads recordJob, busy and hint through their states at call time. The callback is told
    // first, then the UI state is reset, and the job is cancelled last.
    val stopRecording = remember<() -> Unit> {
        {
            recordGestureCallback?.onStopRecording()
            asrButtonBusy = false
            recordHint = RecordState.IDLE
            recordJob?.cancel()
        }
    }

    // Runs on the first composition with IDLE and again on every change of the hint, however it
    // was made, so the callback sees each transition.
    LaunchedEffect(recordHint) {
        recordGestureCallback?.onStateChanged(recordHint)
    }

    // Clearing busy fades the overlay out, but recordHint is left unchanged.
    LaunchedEffect(keyboardEnabled) {
        if (!keyboardEnabled) {
            asrButtonBusy = false
        }
    }

    // awaitCancellation only returns by cancellation when the composable leaves composition. The
    // finally block then stops any recording that is not IDLE, so the callback still gets
    // onStopRecording.
    LaunchedEffect(Unit) {
        try {
            awaitCancellation()
        } finally {
            if (recordHint != RecordState.IDLE) {
                stopRecording()
            }
        }
    }

    // Only the four active states stop on pause. IDLE and any other state fall to the empty else
    // branch.
    MonitorLifecycle(
        onPause = {
            when (recordHint) {
                RecordState.START_RECORD,
                RecordState.PRESS_RECORDING,
                RecordState.PRESS_CANCELING,
                RecordState.CLICK_RECORDING -> {
                    stopRecording()
                }
                else -> {
                }
            }
        }
    )

    // The volume is copied into local state and later passed to VoiceWaveView truncated to Int, so
    // 37.8 becomes 37.
    LaunchedEffect(asrButtonUiState.volume) {
        volume = asrButtonUiState.volume
    }

    // Starting an upload ends a recording in progress. Combined with the clickModifier branch
    // below, no new recording can begin until isUploading is false again.
    LaunchedEffect(isUploading) {
        if (isUploading && recordHint != RecordState.IDLE) {
            stopRecording()
        }
    }

    // Three input modes: while uploading nothing is attached, while enabled the gesture loop is
    // attached, and while disabled a debounced tap reports busy.
    val clickModifier = if (isUploading) {
        Modifier
    } else if (enabled) {
        // The Unit key keeps this gesture coroutine alive across recompositions. Because of that,
        // it relies on the State holders and the remembered lambda rather than on values captured
        // at the time.
        Modifier.pointerInput(Unit) {
            awaitEachGesture {
                handleAsrPress(
                    hapticFeedback,
                    recordGestureCallback,
                    coroutineScope,
                    recordHintState,
                    stopRecording,
                    onEvent,
                    asrButtonBusyState,
                    recordJobState
                )
            }
        }
    } else {
        // A supplied onBusy replaces the default toast.
        Modifier.debounceClick {
            if (onBusy != null) {
                onBusy()
            } else {
                shortToast(getString(R.string.home_ai_busy_try_later))
            }
        }
    }

    // clickModifier sits on the outermost box, so gestures cover the whole area, including the
    // overlay drawn on top.
    Box(
        modifier = modifier
            .fillMaxSize()
            .height(specHeight)
            .debugTestTag("input_voice_button")
            .then(clickModifier),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = roundedBackground(
                28,
                Modifier
                    .padding(horizontal = 4.dp)
                    .then(shadowModifier ?: Modifier)
                    .height(Dimens.commonAsrButtonHeight),
                AppTheme.colors.inputBackground
            )
        ) {
            // Dims to 0.3 alpha only when disabled and not uploading. The uploading case signals
            // its state through the text and icon colours instead.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .alpha(if (!enabled && !isUploading) 0.3f else 1f),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 56.dp start padding matches the 56.dp keyboard icon on the right, so the
                // weighted text stays centred across the pill.
                Text(
                    stringResource(
                        if (isUploading) R.string.home_asr_btn_uploading else R.string.home_asr_btn_desc
                    ),
                    modifier = Modifier
                        .then(
                            if (showKeyboardSwitch) Modifier.padding(start = 56.dp) else Modifier
                        )
                        .weight(1f),
                    color = if (isUploading) AppTheme.colors.textDisabled else AppTheme.colors.contentPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center
                )
                if (showKeyboardSwitch) {
                    Image(
                        painter = painterResource(id = R.drawable.home_icon_keyboard_round),
                        contentDescription = stringResource(R.string.home_switch_keyboard),
                        modifier = Modifier
                            .size(56.dp)
                            .debugTestTag("input_switch_to_keyboard")
                            .then(
                                if (isUploading) {
                                    Modifier
                                } else {
                                    // While enabled, switching to the keyboard logs keyboard_click
                                    // and asks the callback to cancel recording. When not enabled,
                                    // it takes the same busy path as the main button.
                                    Modifier.debounceClick {
                                        if (enabled) {
                                            onEvent?.invoke("keyboard_click", emptyMap())
                                            recordGestureCallback?.onCancelRecording()
                                        } else if (onBusy != null) {
                                            onBusy()
                                        } else {
                                            shortToast(getString(R.string.home_ai_busy_try_later))
                                        }
                                    }
                                }
                            )
                            .padding(12.dp),
                        colorFilter = tint(
                            if (isUploading) AppTheme.colors.textDisabled else AppTheme.colors.contentPrimary
                        )
                    )
                }
            }
        }

        // The overlay's opacity follows buttonAlpha, and its padding is derived from buttonAlpha
        // through animValueDp. Its background turns to the danger colour only while in
        // PRESS_CANCELING.
        Box(
            modifier = Modifier
                .alpha(buttonAlpha)
                .height(specHeight)
                .padding(animValueDp(buttonAlpha, 4.dp, 0.dp))
                .fillMaxSize()
                .background(
                    color = when (recordHint) {
                        RecordState.PRESS_CANCELING -> AppTheme.colors.danger
                        else -> AppTheme.colors.contentPrimary
                    },
                    shape = RoundedCornerShape(largeCorner)
                )
        ) {
            // In START_RECORD the wave receives false, volume 0 and the secondary colour.
            // PRESS_CANCELING uses dangerContent, and every other state uses contentInverse. Only
            // CLICK_RECORDING uses SCROLL alignment; all other states use CENTER.
            VoiceWaveView(
                Modifier.fillMaxSize(),
                recordHint != RecordState.START_RECORD,
                if (recordHint == RecordState.START_RECORD) 0 else volume.toInt(),
                when (recordHint) {
                    RecordState.CLICK_RECORDING -> ScrollAlignment.SCROLL
                    else -> ScrollAlignment.CENTER
                },
                if (recordHint == RecordState.START_RECORD) {
                    AppTheme.colors.secondary
                } else if (recordHint == RecordState.PRESS_CANCELING) {
                    AppTheme.colors.dangerContent
                } else {
                    AppTheme.colors.contentInverse
                }
            )
            // Click-started recordings need explicit controls, so a cancel icon is placed at the
            // left edge and a finish icon at the right.
            if (recordHint == RecordState.CLICK_RECORDING) {
                Box(modifier = Modifier.fillMaxSize()) {
                    Image(
                        painter = CommonIcons.closePainter(),
                        contentDescription = stringResource(CommonR.string.common_cancel),
                        modifier = Modifier
                            .size(specHeight)
                            .debounceClick {
                                // Cancel runs the full stop path, including onStopRecording and
                                // cancelling the job.
                                stopRecording()
                            }
                            .padding(smallCorner)
                            .background(
                                color = AppTheme.colors.secondary,
                                shape = RoundedCornerShape(smallCorner)
                            )
                            .padding(4.dp)
                            .align(AbsoluteAlignment.CenterLeft),
                        colorFilter = tint(AppTheme.colors.contentInverse)
                    )
                    Image(
                        painter = painterResource(id = R.drawable.icon_finish),
                        contentDescription = stringResource(R.string.home_finish),
                        modifier = Modifier
                            .size(specHeight)
                            .debounceClick(indication = ripple()) {
                                // Finish clears busy, sends asr_click as both an event and a
                                // message, then returns to IDLE. It does not go through
                                // stopRecording, so onStopRecording is not called here and
                                // recordJob is left as it is; the IDLE change still reaches
                                // onStateChanged through the effect.
                                asrButtonBusy = false
                                onEvent?.invoke("asr_click", emptyMap())
                                recordGestureCallback?.onMessage("asr_click")
                                recordHint = RecordState.IDLE
                            }
                            .padding(smallCorner)
                            .background(
                                color = AppTheme.colors.contentInverse,
                                shape = RoundedCornerShape(smallCorner)
                            )
                            .padding(4.dp)
                            .align(AbsoluteAlignment.CenterRight),
                        colorFilter = tint(AppTheme.colors.contentPrimary)
                    )
                }
            }
        }
    }
}

// Requests the microphone permission when it has not been granted yet
internal fun checkHasPermission(): Boolean {
    // The status is read before any request is made, so a call that triggers the request returns
    // false. Callers only get true on a later call, once the permission has been granted.
    val hasPermissions = PermissionProxy.hasPermissions(PermissionType.MICROPHONE)
    if (!hasPermissions) {
        PermissionUtil.requestMicrophone()
    }
    return hasPermissions
}

/*
 * Draws a bottom input footer that shows either a tappable text bar or a voice button, depending
 * on inputType. In keyboard mode, tapping the bar calls onInputClicked and tapping the microphone
 * calls onSwitchToVoice. In ASR mode, the ASRButton gets a wrapping RecordGestureCallback. The
 * wrapper passes each gesture event to asrButtonCallback first, then reports a coarser AsrState
 * through onStateChanged, and also stores the latest RecordState locally. That local state decides
 * whether a recording hint is drawn over the button.
 */
package selroto.album.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.zendario.keys.AsrButtonUiState
import app.zendario.keys.InputMethod
import app.asr.ASRButton
import app.asr.AsrState
import app.asr.RecordGestureCallback
import app.asr.RecordState
import app.compose2.debounceClick
import app.shadow.commonShadow
import zendario.input.AsrRecordingHintSlot
import com.callelor.moment.home.HomeDrawableIds
import drawable.Dimens
import kert.AppTheme

/**
 * State is remembered only inside the ASR branch, so when inputType leaves ASR that branch leaves
 * composition and currentState is dropped; a later return to ASR starts again from IDLE.
 */
@Composable
fun FenviBexInputFooter(
    modifier: Modifier,
    inputType: InputMethod,
    placeholder: String,
    asrButtonUiState: AsrButtonUiState,
    onInputClicked: () -> Unit,
    onSwitchToVoice: () -> Unit,
    asrButtonCallback: RecordGestureCallback,
    onMessage: ((msg: String, extra: Map<String, Any>) -> Unit)? = null,
    onStateChanged: ((AsrState) -> Unit)? = null,
) {
    // Both branches and the hint are aligned to the bottom edge; the caller's modifier sets the
    // footer's bounds.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.BottomCenter
    ) {
        when (inputType) {
            InputMethod.KEYBOARD -> {
                // The shadow is applied before the circle background so it sits beneath the pill
                // fill, and the debounced click covers the whole pill, which makes the entire bar
                // the tap target for onInputClicked.
                Row(
                    modifier = Modifier
                        .padding(horizontal = 12.dp, vertical = 12.dp)
                        .fillMaxWidth()
                        .height(Dimens.commonBottomButtonHeight)
                        .commonShadow(shadowSpread = 10.dp)
                        .background(
                            color = AppTheme.colors.background,
                            shape = CircleShape
                        )
                        .debounceClick { onInputClicked() },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // weight(1f) gives the placeholder whatever width the 52dp icon leaves, and
                    // longer text is cut to one line with an ellipsis.
                    Text(
                        text = placeholder,
                        modifier = Modifier
                            .padding(start = 16.dp)
                            .wrapContentHeight()
                            .weight(1f),
                        color = AppTheme.colors.textColor, // Use text color from AppTheme
                        fontSize = 17.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )

                    // Modifier order matters here: size(52dp) comes before the click and
                    // padding(12dp) comes after it, so the touch area is the full 52dp while the
                    // drawn icon is inset to 28dp (52 - 2 × 12).
                    Icon(
                        painter = painterResource(HomeDrawableIds.home_icon_microphone),
                        contentDescription = "切换语音",
                        modifier = Modifier
                            .size(52.dp)
                            .debounceClick {
                                onSwitchToVoice()
                            }
                            .padding(12.dp),
                        tint = AppTheme.colors.iconColor
                    )
                }
            }

            InputMethod.ASR -> {
                // Local RecordState that survives recompositions while in ASR mode; only the
                // wrapper's onStateChanged writes it, and the hint check below reads it.
                var currentState by remember { mutableStateOf(RecordState.IDLE) }
                // Forwards gesture events and keeps the current ASR state for the recording hint
                val forwardingCallback = remember(asrButtonCallback) {
                    // Only asrButtonCallback is a remember key, so the wrapper keeps the
                    // onStateChanged lambda captured when it was built until that callback
                    // instance changes.
                    object : RecordGestureCallback {
                        override fun onStartRecording() {
                            asrButtonCallback.onStartRecording()
                        }

                        /**
                         * Reports RECOGNIZING outward as soon as the gesture ends with a finished
                         * recording, but currentState itself moves only when the button calls
                         * onStateChanged.
                         */
                        override fun onMessage(message: String) {
                            asrButtonCallback.onMessage(message)
                            onStateChanged?.invoke(AsrState.RECOGNIZING)
                        }

                        /**
                         * Stop reports IDLE to the outer listener but leaves currentState alone,
                         * so the hint stays until the button itself reports a state change.
                         */
                        override fun onStopRecording() {
                            asrButtonCallback.onStopRecording()
                            onStateChanged?.invoke(AsrState.IDLE)
                        }

                        /**
                         * Cancel behaves the same way as stop: the outer listener sees IDLE at
                         * once, while the hint depends only on onStateChanged.
                         */
                        override fun onCancelRecording() {
                            asrButtonCallback.onCancelRecording()
                            onStateChanged?.invoke(AsrState.IDLE)
                        }

                        /**
                         * The inner callback gets the state first, then the hint state, then the
                         * outer listener, which sees any active recording as RECOGNIZING.
                         */
                        override fun onStateChanged(state: RecordState) {
                            asrButtonCallback.onStateChanged(state)
                            currentState = state
                            onStateChanged?.invoke(
                                if (state == RecordState.IDLE) AsrState.IDLE else AsrState.RECOGNIZING
                            )
                        }
                    }
                }

                // onMessage goes straight to onEvent and does not pass through the wrapper, so
                // those events never change currentState or the reported AsrState.
                ASRButton(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height(80.dp)
                        .padding(8.dp),
                    asrButtonUiState = asrButtonUiState,
                    enabled = true,
                    shadowModifier = Modifier
                        .commonShadow(
                            shadowSpread = 10.dp
                        ),
                    recordGestureCallback = forwardingCallback,
                    onEvent = onMessage
                )

                // The hint is drawn after ASRButton, so it is layered above it in the Box, raised
                // 65dp from the bottom; it appears for every RecordState except IDLE and is passed
                // that state directly.
                if (currentState != RecordState.IDLE) {
                    AsrRecordingHintSlot(
                        asrState = currentState,
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 65.dp)
                    )
                }
            }
        }
    }
}

/*
 * Implements one PointerInputEventHandler that runs one of two gesture loops, selected by a
 * private mode that the secondary constructors set. Mode 0 converts a 150dp threshold to pixels
 * and runs DragGestureLambda over the dismissal state. Mode 1 runs PiPDragGesture over a tag and
 * four state objects and logs when its loop starts and ends. Each constructor fills only the
 * fields its mode reads. The branches force-unwrap those fields, so a mode whose fields are null
 * throws NullPointerException.
 */
package mfis

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp
import lacp.LogUtils
import feed.widget.PiPDragGesture

class GestureCoroutineHandler private constructor(
    private val mode: Int,
    private val isDismissing: State<Boolean>? = null,
    private val dismissRequested: MutableState<Boolean>? = null,
    private val controller: AlbumPickerViewModel? = null,
    private val isDragActive: MutableState<Boolean>? = null,
    private val dragOffset: MutableFloatState? = null,
    private val tag: String? = null,
    private val firstPipState: State<*>? = null,
    private val secondPipState: State<*>? = null,
    private val thirdPipState: State<*>? = null,
    private val fourthPipState: State<*>? = null,
) : PointerInputEventHandler {

    // Dismiss gesture
    constructor(
        isDismissing: State<Boolean>,
        dismissRequested: MutableState<Boolean>,
        controller: AlbumPickerViewModel,
        isDragActive: MutableState<Boolean>,
        dragOffset: MutableFloatState,
    ) : this(0, isDismissing, dismissRequested, controller, isDragActive, dragOffset)

    // PiP gesture
    constructor(
        tag: String,
        firstPipState: State<*>,
        secondPipState: State<*>,
        thirdPipState: State<*>,
        fourthPipState: State<*>,
    ) : this(
        1,
        tag = tag,
        firstPipState = firstPipState,
        secondPipState = secondPipState,
        thirdPipState = thirdPipState,
        fourthPipState = fourthPipState,
    )

    override suspend fun PointerInputScope.invoke() {
        // Every mode other than 0 takes the PiP branch.
        when (mode) {
            0 -> {
                // toPx uses this scope's density, so at density 2 the threshold is 300 pixels.
                val thresholdPx = 150.dp.toPx()
                awaitPointerEventScope {
                    // The with block makes the gesture's AwaitPointerEventScope extension invoke
                    // callable on the current scope.
                    with(
                        DragGestureLambda(
                            isDismissing!!,
                            dismissRequested!!,
                            thresholdPx,
                            controller!!,
                            isDragActive!!,
                            dragOffset!!
                        )
                    ) {
                        invoke()
                    }
                }
            }
            else -> {
                LogUtils.d("BaseImagePiP", "[Coroutine-Gesture] STARTED for $tag")
                // The try/finally logs ENDED whether the loop returns, throws or is cancelled.
                try {
                    awaitPointerEventScope {
                        with(
                            PiPDragGesture(
                                tag!!,
                                firstPipState!!,
                                secondPipState!!,
                                thirdPipState!!,
                                fourthPipState!!
                            )
                        ) {
                            invoke()
                        }
                    }
                } finally {
                    LogUtils.d("BaseImagePiP", "[Coroutine-Gesture] ENDED for $tag")
                }
            }
        }
    }
}

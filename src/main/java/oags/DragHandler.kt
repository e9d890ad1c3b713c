package oags

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import app.animation2.AnimationConstants
import app.animation2.Easing2
import app.animation2.OnboardingAnimator
import app.geometry.DesignScaler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

// =================================================================================================
// DRAG GESTURE HANDLER (OBJECT CARD STACK INTERACTION)
// =================================================================================================

/**
 * This PointerInputEventHandler intercepts drag gestures on the Frame 9 card stack and translates
 * the movement into the state values that drive the flip/stack animation:
 * - Dragging left (negative X), plus a smaller share of any vertical movement, raises the flip progress (0..1).
 * - On drag end the flip animates on when the progress is past 0.25.
 * - On drag cancel the progress animates back.
 */
    class DragHandler(
        private val model: OnboardingAnimator,
        private val scope: CoroutineScope,
        private val offsetX: MutableFloatState,
        private val offsetY: MutableFloatState
    ) : PointerInputEventHandler {

        /**
         * Checked once when this block starts, not per gesture, so a non-interactive stack gets no
         * drag detection until the handler runs again.
         */
        override suspend fun PointerInputScope.invoke() {
            // Skip gesture detection while the stack is not interactive
            if (!model.isInteractive()) return

            detectDragGestures(
                onDragStart = { offset -> onDragStart(model, offsetX, offsetY, offset) },
                onDragEnd = { onDragEnd(model, scope, offsetX, offsetY) },
                onDragCancel = { onDragCancel(model, scope, offsetX, offsetY) },
                onDrag = { change, offset -> onDragChange(model, offsetX, offsetY, change, offset) }
            )
        }

    private companion object {
        fun onDragStart(model: OnboardingAnimator, offsetX: MutableFloatState, offsetY: MutableFloatState, offset: Offset) {
            // Reset the card stack offset so each drag starts from a clean origin.
            if (!model.busy) {
                // Counted only for drags that begin while the model is not busy.
                model.touchCount++
                offsetX.floatValue = 0f
                offsetY.floatValue = 0f
                // Marks a drag cycle as started; onDragEnd and onDragCancel only animate when this
                // is true.
                model.finished.value = true
            }
        }

        /**
         * Decides between completing and reverting from the progress left by the last
         * onDragChange.
         */
        fun onDragEnd(model: OnboardingAnimator, scope: CoroutineScope, offsetX: MutableFloatState, offsetY: MutableFloatState) {
            // If a drag cycle never really started it should not have any effect.
            if (!model.finished.value) return

            // The flip completes once the progress has passed 0.25
            val complete = model.cardFlipA.floatValue > 0.25f
            // Launched so the drag callback returns at once; the offsets below are cleared while
            // the animation is still running.
            scope.launch {
                model.animateProgress(complete)
            }
            // Cleared so the next drag accumulates from zero rather than from this one's end.
            offsetX.floatValue = 0f
            offsetY.floatValue = 0f
        }

        fun onDragCancel(model: OnboardingAnimator, scope: CoroutineScope, offsetX: MutableFloatState, offsetY: MutableFloatState) {
            // Offsets are reset even when no cycle started, so a cancelled stray gesture leaves no
            // residue.
            if (model.finished.value) {
                // Animate the progress back to its original state
                scope.launch { model.animateProgress(false) }
            }
            offsetX.floatValue = 0f
            offsetY.floatValue = 0f
        }

        fun onDragChange(
            model: OnboardingAnimator,
            offsetX: MutableFloatState,
            offsetY: MutableFloatState,
            change: PointerInputChange,
            dragAmount: Offset
        ) {
            // Guard: not busy
            if (model.busy) return

            // Consumed so other pointer handlers on the same pointer do not also react to this
            // movement.
            change.consume()
            // MOVEMENT ACCUMULATION: add the raw drag delta to the stack offset
            offsetX.floatValue = offsetX.floatValue + dragAmount.x
            offsetY.floatValue = offsetY.floatValue + dragAmount.y

            val dragX = offsetX.floatValue
            val dragY = offsetY.floatValue
            val view = model

            // Compute the card width from the animation constants (view-dependent scaling)
            val scale = DesignScaler.scaleFactor(view.viewWidth.floatValue, view.viewHeight.floatValue)
            // Card width in view pixels, so the drag needed for a full flip follows the canvas
            // size.
            val scaledCardWidth = AnimationConstants.frame9CardInnerSize.width * scale
            
            // Scale these from design-space to view-space
            val frontCardCenterDp = DesignScaler.scaleOffset(AnimationConstants.frame9FrontCardCenter, view.viewWidth.floatValue, view.viewHeight.floatValue)
            val midCardCenterDp = DesignScaler.scaleOffset(AnimationConstants.frame9MidCardCenter, view.viewWidth.floatValue, view.viewHeight.floatValue)
            val backCardCenterDp = DesignScaler.scaleOffset(AnimationConstants.frame9BackCardCenter, view.viewWidth.floatValue, view.viewHeight.floatValue)

            // Only leftward movement counts in full
            val effectiveDrag = dragX.coerceAtMost(0f)
            // Vertical movement adds 15 % of its distance
            val totalDrag = abs(effectiveDrag) + (abs(dragY) * 0.15f)

            // Half the card width is a full flip
            val maxDrag = scaledCardWidth * 0.5f
            // Example: card width 300 gives maxDrag 150; dragX -90 and dragY 40 give 90 + 6 = 96,
            // so progress is 0.64. A rightward drag adds only its vertical share.
            val dragProgress = (totalDrag / maxDrag).coerceIn(0f, 1f)

            // =========================================================================================
            // dragProgress (0..1) drives every interpolation below via lerp(start, end, dragProgress).
            // =========================================================================================

            // 1. Update Flip Animations for Front Card (Index 0)
            model.finished.value = true
            model.cardFlipA.floatValue = dragProgress // Normalized 0..1, Card 0 Flip
            // Raw pixel offset, always zero or negative.
            model.cardFlipB.floatValue = effectiveDrag // Actual value for visual flight
            // At 0.02 per pixel, a -150 px drag gives -3.
            model.cardFlipC.floatValue = effectiveDrag * 0.02f // Tilt during drag
            model.cardFlipD.floatValue = -0.10471976f * dragProgress // Rotation (-6° at full progress)
            model.cardFlipScale.floatValue = 1f - (dragProgress * 0.01f) // Scale (1.0 -> 0.99)
            // At full progress the front card is dimmed to 0.2.
            model.cardFlipDim.floatValue = 1f - (dragProgress * 0.8f) // Dim (1.0 -> 0.2)
            model.cardFlipE.floatValue = dragProgress

            // 2. Calculate Positions for Entering Card (Middle Card -> Front Card)
            val enterStart = midCardCenterDp
            val enterEnd = frontCardCenterDp
            
            // The middle card slides toward the front card's spot as progress goes from 0 to 1.
            val currentEnterX = Easing2.lerp(
                enterStart.x,
                enterEnd.x,
                dragProgress
            )
            val currentEnterY = Easing2.lerp(
                enterStart.y,
                enterEnd.y,
                dragProgress
            )
            model.setStartPosition(Offset(currentEnterX, currentEnterY))

            // Skew: 0.04886922 rad -> 0
            val currentSkew = Easing2.lerp(0.04886922f, 0f, dragProgress)
            model.setCardSkew(currentSkew)

            // 3. Calculate Positions for the card moving up (Back Card -> Middle Card)
            val exitStart = backCardCenterDp
            val exitEnd = midCardCenterDp

            model.cardFlipF.floatValue = dragProgress
            // The back card moves up to the middle card's spot over the same progress.
            val currentExitX = Easing2.lerp(
                exitStart.x,
                exitEnd.x,
                dragProgress
            )
            val currentExitY = Easing2.lerp(
                exitStart.y,
                exitEnd.y,
                dragProgress
            )
            model.setEndPosition(Offset(currentExitX, currentExitY))

            // 4. Skew rate: 0.08552114 rad -> 0.04886922 rad
            val currentSkewRate = Easing2.lerp(0.08552114f, 0.04886922f, dragProgress)
            model.setSkewRate(currentSkewRate)
        }
    }
}

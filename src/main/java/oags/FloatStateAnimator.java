/*
 * Defers one of two drag-gesture callbacks. invoke() passes the onboarding animator, a coroutine
 * scope and two float states to DragHandler. Kind 0 calls onDragCancel and any other kind calls
 * onDragEnd. Both receive the same objects, so cancel and end act on one offset state and one
 * target state.
 */
package oags;

import androidx.compose.runtime.MutableFloatState;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import app.animation2.OnboardingAnimator;

public final class FloatStateAnimator implements Function0 {
    // Selects which drag callback invoke() calls.
    public final int kind;
    public final OnboardingAnimator animator;
    public final CoroutineScope scope;
    public final MutableFloatState offsetState;
    public final MutableFloatState targetState;


    public FloatStateAnimator(OnboardingAnimator onboardingAnimator, CoroutineScope coroutineScope, MutableFloatState mutableFloatState, MutableFloatState mutableFloatState2, int i) {
        // The scope and both float states are held by reference, so later writes to them are seen
        // when invoke() runs.
        this.kind = i;
        this.animator = onboardingAnimator;
        this.scope = coroutineScope;
        this.offsetState = mutableFloatState;
        this.targetState = mutableFloatState2;
    }

    @Override
    public final Object invoke() {
    	int switching_field = this.kind;
        switch (switching_field) {
            case 0:
                return DragHandler.onDragCancel(this.animator, this.scope, this.offsetState, this.targetState);
            default:
                return DragHandler.onDragEnd(this.animator, this.scope, this.offsetState, this.targetState);
        }
    }
}

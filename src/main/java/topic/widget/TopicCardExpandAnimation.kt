/*
 * Collapses a card by animating from its current value to 0 over 200 ms and copying each frame
 * into progressState, then hiding the card once the animation ends.
 */
package topic.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

suspend fun TopicCardExpandAnimation(animatable: Animatable<Float,AnimationVector1D>,progressState: MutableFloatState,isVisible: MutableState<Boolean>){
    // 动画回到 0 的过程中同步进度，结束后再隐藏
    animatable.animateTo(
        targetValue = 0f,
        animationSpec = tween(200)
    ) {
        progressState.floatValue = this.value
    }
    // Reached only if animateTo finishes; if the coroutine is cancelled mid-animation, animateTo
    // throws and the card stays visible.
    isVisible.value = false
}

/*
 * Builds Compose ContentTransforms for navigation and packs them into NavDisplay metadata maps.
 * buildTransitionMap merges the forward, pop and predictive-pop specs, reusing the pop transform
 * for predictive back. The slide and fade transforms run for 300 ms through tween, and the
 * near-instant one runs for 1 ms. getSlideTransitions builds its enter and pop transforms and
 * hands them to buildTransitionMap.
 */
package padx

import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.navigation3.ui.NavDisplay

/**
 * 转场动画配置
 * 统一管理导航转场动画
 */
object TransitionSpecs {

    /**
     * 动画时长（毫秒）
     */
    private const val ANIMATION_DURATION = 300
    private const val FAST_ANIMATION_DURATION = 200

    /**
     * 构建Transition Metadata Map
     * 配置进入、退出、预测返回等转场效果
     */
    fun buildTransitionMap(enter: ContentTransform, pop: ContentTransform): Map<String, Any> {
        // Each NavDisplay call returns a single-entry map, and the three are merged with +; if two
        // keys matched, the later map would win.
        return NavDisplay.transitionSpec {
            // The lambdas ignore their scope and always return the transforms that were passed in.
            enter
        } + NavDisplay.popTransitionSpec {
            // The gesture parameter is ignored, so a predictive back swipe plays the same
            // transform as a normal pop.
            pop
        } + NavDisplay.predictivePopTransitionSpec { _ ->
            pop
        }
    }

    /**
     * 左右滑动转场：新页面从右侧整屏滑入，旧页面向左滑出
     */
    fun getSlideInTransition(): ContentTransform {
        // The offset lambdas receive the full width: with a width of 1080, the new page moves from
        // x=1080 to 0 while the old page moves from 0 to -1080.
        return slideInHorizontally(animationSpec = tween(ANIMATION_DURATION)) { it } togetherWith
                slideOutHorizontally(animationSpec = tween(ANIMATION_DURATION)) { -it }
    }

    /**
     * 淡入淡出转场（简单版本）
     */
    fun getFadeTransition(): ContentTransform {
        return fadeIn(animationSpec = tween(ANIMATION_DURATION)) togetherWith
                fadeOut(animationSpec = tween(ANIMATION_DURATION))
    }

    /**
     * 几乎瞬时淡入淡出转场
     * 使用1ms的动画时长，几乎是瞬时切换
     */
    fun getNearInstantFadeTransition(): ContentTransform {
        // A 1 ms tween keeps the transition in place while making it nearly invisible.
        return fadeIn(animationSpec = tween(1)) togetherWith
                fadeOut(animationSpec = tween(1))
    }

    /**
     * 上下滑动转场
     */
    fun getSlideTransitions(): Map<String, Any> {
        // The + operator binds tighter than the infix togetherWith, so this is (slide+fade)
        // togetherWith None: the new page rises from a full-height offset while fading in, and the
        // old page stays still.
        val enter = slideInVertically(animationSpec = tween(ANIMATION_DURATION)) { it } + fadeIn(
            animationSpec = tween(ANIMATION_DURATION)
        ) togetherWith
                ExitTransition.None
        // The reverse: the revealed page appears at once, while the leaving page slides down by
        // its height and fades out.
        val pop =
            EnterTransition.None togetherWith
                    (slideOutVertically(animationSpec = tween(ANIMATION_DURATION)) { it } + fadeOut(
                        animationSpec = tween(ANIMATION_DURATION)
                    ))
        return buildTransitionMap(enter, pop)
    }
}

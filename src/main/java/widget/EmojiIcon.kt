/*
 * Shows an emoji state as a Rive animation hosted inside Compose, optionally tinted with a single
 * colour. The factory builds a view that plays either the state machine, driven by the state's
 * level, or the state's named animation. Recomposition never pushes new values into an existing
 * view, and release stops its playback.
 */
package widget

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.viewinterop.AndroidView
import app.creator.EmojiState
import app.creator.EmojiStateConstants
import app.rive.runtime.kotlin.RiveAnimationView
import app.rive.runtime.kotlin.core.Fit
import app.rive.runtime.kotlin.core.Loop
import lacp.AppLogger
import lacp.LogUtils
import rive.ui.safePlay
import rive.ui.safeSetNumberState

private const val TAG = "EmojiIcon"

@Composable
fun EmojiIcon(
    modifier: Modifier = Modifier,
    showEnterEmoji: Boolean = true,
    emojiState: EmojiState,
    color: Color? = null
) {

    // 2. 应用滤镜 (如果需要)
    val modifier = modifier.then(
        if (color != null) {
            // 3. 创建染色 Modifier
            Modifier.graphicsLayer(
                // 4. 应用染色
                colorFilter = ColorFilter.tint(color)
            )
        } else {
            // Without a colour the caller's modifier is left unchanged.
            Modifier
        }
    )

    // The factory lambda is remembered per pair of emojiState and showEnterEmoji, so both values
    // are fixed when the view is created.
    val factory = remember(emojiState, showEnterEmoji) {
        { context: Context ->
            createEmojiView(
                emojiState,
                showEnterEmoji,
                context
            )
        }
    }
    // update is a no-op, so changes after creation are not applied to the existing view.
    AndroidView(
        factory = factory,
        modifier = modifier,
        onRelease = remember {
            ::onRelease
        },
        update = remember {
            ::ignoreView
        }
    )
}

private fun createEmojiView(
    emojiState: EmojiState,
    showEnterEmoji: Boolean,
    context: Context
): View {
    return try {
        // For example, GENERATION_COMPLETE gives ONESHOT and plays once, while every other state
        // loops.
        val loopType = getLoopTypeForState(emojiState)
        RiveAnimationView.Builder(context)
            .setTouchPassThrough(true)
            .setLoop(loopType)
            .setFit(Fit.CONTAIN)
            .setResource(EmojiStateConstants.getRiveEmojiAnimation())
            .setStateMachineName("state machine")
            .setAutoplay(true)
            .build()
            .apply {
                AppLogger.logE("showEnterEmoji init : ${showEnterEmoji}",TAG)
                AppLogger.logE("emojiState init : ${emojiState.name}, loopType: $loopType",TAG)
                try {
                    // With showEnterEmoji, the state machine input "number" receives the state's
                    // level; otherwise the animation named by the state's label is played
                    // directly.
                    if (showEnterEmoji) {
                        safeSetNumberState("state machine", "number", emojiState.level)
                    } else {
                        safePlay(emojiState.label, getLoopTypeForState(emojiState), false)
                    }
                } catch (e: Exception) {
                    // A failure while setting the state is only logged, and the built view is
                    // still returned.
                    AppLogger.getLogWTF(e)
                }

            }
    } catch (e: Throwable) {
        // Any Throwable during building falls back to an empty FrameLayout.
        LogUtils.error(TAG, "EmojiIcon creation failed: ${e.message}")
        // 返回空View避免崩溃
        FrameLayout(context)
    }
}


/**
 * The safe cast skips the fallback FrameLayout, so only Rive views are stopped.
 */
private fun onRelease(view: View) {
    LogUtils.error(TAG, "onRelease call")
    (view as? RiveAnimationView)?.apply {
        try {
            clearAnimation()
            stop()
        } catch (e: Exception) {
            LogUtils.error(TAG, "onRelease failed: ${e.message}")
        }
    }
}
private fun ignoreView(view: View){

}
private fun getLoopTypeForState(emojiState: EmojiState): Loop {
    return when (emojiState) {
        EmojiState.GENERATION_COMPLETE -> Loop.ONESHOT
        else -> Loop.LOOP
    }
}

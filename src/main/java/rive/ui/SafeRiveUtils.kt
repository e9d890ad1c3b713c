/*
 * Wraps the view-based Rive animation for Compose and adds helpers that turn runtime exceptions
 * into logged failures. The composable builds the view once in the AndroidView factory, and falls
 * back to an empty FrameLayout if building throws. Later updates pass the view to the caller's
 * callback, and release stops it. The extension helpers return true on success and false after
 * logging an exception.
 */
package rive.ui

import android.view.View
import android.widget.FrameLayout

import androidx.annotation.RawRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

import app.rive.runtime.kotlin.RiveAnimationView
import app.rive.runtime.kotlin.core.Fit
import app.rive.runtime.kotlin.core.Loop

import reporting.ErrorReporting

import lacp.LogUtils

@Composable
fun SafeRiveAnimation(
    modifier: Modifier = Modifier,
    @RawRes resource: Int,
    stateMachineName: String? = null,
    fit: Fit = Fit.CONTAIN,
    loop: Loop = Loop.LOOP,
    autoplay: Boolean = true,
    touchPassThrough: Boolean = true,
    onCreated: ((RiveAnimationView) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onStateChanged: ((stateMachineName: String, stateName: String) -> Unit)? = null,
    update: ((RiveAnimationView) -> Unit)? = null
) {
    AndroidView(
        factory = { context ->
            try {
                LogUtils.debug(TAG, "Creating Rive animation for resource: $resource")
                RiveAnimationView.Builder(context)
                    .setTouchPassThrough(touchPassThrough)
                    .setLoop(loop)
                    .setFit(fit)
                    .setResource(resource)
                    .setAutoplay(autoplay).apply {
                        // Set inside apply on the builder so it is in place before build; a null
                        // name leaves the builder untouched.
                        stateMachineName?.let { setStateMachineName(it) }
                    }.build().apply {
                        // A listener is registered only when both the machine name and the
                        // callback are non-null; a callback without a machine name is ignored.
                        stateMachineName?.let {
                            onStateChanged?.let { callback ->
                                registerListener(RiveStateListener(callback))
                            }
                        }
                        onCreated?.invoke(this)
                        LogUtils.debug(TAG, "Rive animation created successfully")
                    }
            } catch (e: Throwable) {
                ErrorReporting.logError("Failed to create Rive animation: ", e.message, LogUtils, TAG)
                onError?.invoke(e)
                // Return a fallback view
                FrameLayout(context)
            }
        },
        modifier = modifier,
        onRelease = { view -> releaseView(view) },
        update = { view -> invokeOnRiveView(update, onError, view) }
    )
}

private fun releaseView(view: View) {
    LogUtils.error(TAG, "onRelease call")
    // The fallback FrameLayout also reaches release, so the type check skips it; stop failures are
    // logged rather than thrown.
    if (view is RiveAnimationView) {
        try {
            view.clearAnimation()
            view.stop()
        } catch (e: Exception) {
            ErrorReporting.logError("onRelease failed: ", e.message, LogUtils, TAG)
        }
    }
}

private fun invokeOnRiveView(
    onRiveView: ((RiveAnimationView) -> Unit)?,
    onError: ((Throwable) -> Unit)?,
    view: View
) {
    // Only real Rive views reach the update callback, so it never runs for the fallback view;
    // exceptions from the callback go to onError instead of propagating.
    if (view is RiveAnimationView) {
        onRiveView?.let { callback ->
            try {
                callback.invoke(view)
            } catch (e: Exception) {
                onError?.invoke(e)
            }
        }
    }
}

fun RiveAnimationView.safePlay(
    stateMachineName: String? = null,
    loop: Loop = Loop.LOOP,
    autoplay: Boolean = true
): Boolean {
    return try {
        // With a machine name, that name is played as a state machine using the given loop; with
        // null, the no-argument play runs instead.
        stateMachineName?.let { name ->
            play(name, loop = loop, isStateMachine = true)
        } ?: play()
        true
    } catch (e: Exception) {
        ErrorReporting.logError("Failed to play animation: ", e.message, LogUtils, TAG)
        false
    }
}

fun RiveAnimationView.safeSetBooleanState(
    stateMachineName: String,
    inputName: String,
    value: Boolean
): Boolean {
    return try {
        // Any Exception from the runtime call is logged and becomes false; the number setter below
        // follows the same pattern.
        setBooleanState(stateMachineName, inputName, value)
        true
    } catch (e: Exception) {
        ErrorReporting.logError("Failed to set boolean state: ", e.message, LogUtils, TAG)
        false
    }
}

fun RiveAnimationView.safeSetNumberState(
    stateMachineName: String,
    inputName: String,
    value: Float
): Boolean {
    return try {
        setNumberState(stateMachineName, inputName, value)
        true
    } catch (e: Exception) {
        ErrorReporting.logError("Failed to set number state: ", e.message, LogUtils, TAG)
        false
    }
}

private const val TAG = "SafeRiveUtils"

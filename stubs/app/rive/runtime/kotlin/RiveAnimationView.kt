/*
 * Stand-in for the Rive animation view, written for this project from its callers (not Rive's
 * code). Rive renders natively, which cannot run here: the view takes its layout space, draws
 * nothing, and keeps the playback state and inputs in its RiveFileController.
 */
package app.rive.runtime.kotlin

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import app.rive.runtime.kotlin.controllers.RiveFileController
import app.rive.runtime.kotlin.core.Fit
import app.rive.runtime.kotlin.core.Loop

class RiveAnimationView private constructor(context: Context, builder: Builder) : View(context) {

    private val controller = RiveFileController()
    /** The raw resource of the Rive file shown. */
    val resourceId: Int = builder.resourceId
    val fit: Fit = builder.fit
    private val loop: Loop = builder.loop
    private val stateMachineName: String? = builder.stateMachineName
    private val touchPassThrough: Boolean = builder.touchPassThrough

    init {
        if (builder.autoplay) {
            play()
        }
    }

    class Builder(private val context: Context) {
        internal var resourceId: Int = 0
        internal var fit: Fit = Fit.CONTAIN
        internal var loop: Loop = Loop.LOOP
        internal var autoplay: Boolean = true
        internal var stateMachineName: String? = null
        internal var touchPassThrough: Boolean = false

        fun setResource(resId: Int) = apply { resourceId = resId }
        fun setFit(fit: Fit) = apply { this.fit = fit }
        fun setLoop(loop: Loop) = apply { this.loop = loop }
        fun setAutoplay(autoplay: Boolean) = apply { this.autoplay = autoplay }
        fun setStateMachineName(name: String) = apply { stateMachineName = name }
        fun setTouchPassThrough(passThrough: Boolean) = apply { touchPassThrough = passThrough }

        fun build(): RiveAnimationView = RiveAnimationView(context, this)
    }

    fun registerListener(listener: RiveFileController.Listener) {
        controller.registerListener(listener)
    }

    /** Plays the builder's state machine, if one was named. */
    fun play() {
        stateMachineName?.let { controller.play(it, loop, isStateMachine = true) }
    }

    fun play(animationName: String, loop: Loop, isStateMachine: Boolean) {
        controller.play(animationName, loop, isStateMachine)
    }

    fun stop() {
        controller.stopAll()
    }

    /** Back to the start: nothing playing, no inputs set. */
    fun reset() {
        controller.stopAll()
        controller.clearInputs()
    }

    fun setBooleanState(stateMachineName: String, inputName: String, value: Boolean) {
        controller.setInput(stateMachineName, inputName, value)
    }

    fun setNumberState(stateMachineName: String, inputName: String, value: Float) {
        controller.setInput(stateMachineName, inputName, value)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean =
        if (touchPassThrough) false else super.onTouchEvent(event)
}

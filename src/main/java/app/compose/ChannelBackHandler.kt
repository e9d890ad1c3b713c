/*
 * The host feeds dispatched back events into a buffered channel, and a BackEventCollector
 * coroutine launched in scope drains it. onShow cancels the channel and the job and clears them.
 * render and onHide create a new pair. dispatch sends only into the current channel, if one
 * exists. stopFlow marks a channel that was opened by onHide.
 */
package app.compose

import app.dispatch.DispatchEvent
import app.host.FeatureHost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

internal class ChannelBackHandler(
    val scope: CoroutineScope,
    info: BackHandlerInfo2
) : FeatureHost(info) {

    var predictiveBackFlow: Channel<DispatchEvent>? = null
    var job: Job? = null
    var stopFlow: Boolean = false
    /**
     * By default onBack is variant 0, which does nothing and returns Unit.
     */
    var onBack: Function2<Any?, Any?, Any?> = AppLaunchCoroutine(2, 0, null)

    override fun onShow() {
        predictiveBackFlow?.cancel(CancellationException("onBack cancelled"))
        job?.cancel()
        predictiveBackFlow = null
        job = null
        stopFlow = false
    }

    override fun render() {
        // 先停止非预测返回的已有通道
        if (predictiveBackFlow != null && !stopFlow) {
            onShow()
        }

        // If there is no channel, create one
        if (predictiveBackFlow == null) {
            stopFlow = false
            predictiveBackFlow = Channel(Channel.BUFFERED, onBufferOverflow = BufferOverflow.SUSPEND)
            job = scope.launch(block = BackEventCollector(this, null))
        }

        // Each render ends with the channel closed. The collector sees the end of the stream after
        // any buffered events, and later trySend calls fail.
        predictiveBackFlow?.close()
        stopFlow = false
    }

    override fun dispatch(event: DispatchEvent) {
        predictiveBackFlow?.let { channel ->
            channel.trySend(event)
        }
    }

    override fun onHide() {
        onShow()
        // A new channel and collector are started only while the host reports itself active, and
        // they are flagged with stopFlow set to true.
        if (super.isActive()) {
            stopFlow = true
            predictiveBackFlow = Channel(Channel.BUFFERED, onBufferOverflow = BufferOverflow.SUSPEND)
            job = scope.launch(block = BackEventCollector(this, null))
        }
    }

    fun setEnabledState(enabled: Boolean) {
        // Resets when the collector job is still running.
        if (!enabled && super.isActive() && job?.isActive == true) {
            onShow()
        }
        enabler.setEnabled(enabled)
        enabledListener.notifyEnabled(enabled)
    }
}

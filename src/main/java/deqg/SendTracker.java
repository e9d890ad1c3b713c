/*
 * Tracks one send through READY, SENT and COMPLETE, writing start and end times into the channel's
 * timing. Once the state is COMPLETE, timing writes are skipped and the shared hub's onBegin is
 * called instead.
 */
package deqg;

import dej.SendChannel;

import devf.CallbackHub;
import devf.LifecycleCallback;

public final class SendTracker {
    public static final LifecycleCallback hub = CallbackHub.shared;

    public final SendChannel channel = new SendChannel();
    public SendState state = SendState.READY;

    public final void setStartTime(long startTime) {
        if (!isComplete())
            channel.timing.startTime = startTime;
        else {
            state.toString();
            hub.onBegin();
        }
    }

    public final boolean isComplete() {
        // COMPLETE is the last constant, so only that state counts as complete; READY and SENT
        // allow timing writes.
        return state.ordinal() >= SendState.COMPLETE.ordinal();
    }

    public final void markSent(long endTime) {
        if (!isComplete()) {
            channel.timing.endTime = endTime;
            // This class only ever advances the state to SENT and never assigns COMPLETE itself.
            state = SendState.SENT;
        }
        else {
            state.toString();
            hub.onBegin();
        }
    }

    @Override
    public final String toString() {
        return channel.toString();
    }

    public enum SendState {
        READY, SENT, COMPLETE
    }
}

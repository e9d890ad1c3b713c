/*
 * Wraps a whenAllDone counter as a task handle that reacts only to cancellation; cancel() clears
 * the counter under the lock, and the static accessors expose lock and counter to outside code.
 */
package tasks;

import callbacks.CallbackRunnable;

import java.util.concurrent.Executor;

import task.Action;
import task.TaskHandle;

/** Notifies a listener when the task is cancelled. */
public final class CancelListenerWrapper implements TaskHandle {
  public final Executor executor;

  public final Object lock = new Object();
  public MultiTaskCounter listener;

  public CancelListenerWrapper(
      Executor executor, MultiTaskCounter listener) {
    this.listener = listener;
    this.executor = executor;
  }

  public static Object getLock(CancelListenerWrapper wrapper) {
    return wrapper.lock;
  }

  public static Action getListener(CancelListenerWrapper wrapper) {
    return wrapper.listener;
  }

  @Override
  public final void cancel() {
    synchronized(this.lock) {
      listener = null;
    }
  }

  @Override
  public final void attach(final TaskImpl task) {
    // A task that succeeded or failed posts nothing here; whenAllDone reports those outcomes to
    // the same counter through its success and failure listeners.
    if(task.cancelled) {
      this.executor.execute(new CallbackRunnable( this, 28));
    }
  }
}

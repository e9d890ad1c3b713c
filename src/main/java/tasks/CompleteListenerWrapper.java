/*
 * Task handle that pairs an OnCompleteListener with the executor it is posted on; cancel() clears
 * the listener under the lock, and the static accessors expose lock and listener to outside code.
 */
package tasks;

import androidx.appcompat.widget.clj_2;

import java.util.concurrent.Executor;

import task.OnCompleteListener;
import task.TaskHandle;

public final class CompleteListenerWrapper implements TaskHandle {
  public final Executor executor;

  public final Object lock = new Object();
  public OnCompleteListener listener;

  public CompleteListenerWrapper(
          Executor executor, OnCompleteListener listener) {
    this.listener = listener;
    this.executor = executor;
  }

  public static Object getLock(CompleteListenerWrapper wrapper) {
    return wrapper.lock;
  }

  public static OnCompleteListener getListener(CompleteListenerWrapper wrapper) {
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

    // There is no outcome check, so every finished task posts a runnable, whether it succeeded,
    // failed or was cancelled.
    this.executor.execute(new clj_2( 13, this, task));
  }
}

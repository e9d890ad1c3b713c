/*
 * Task handle that pairs an OnSuccessListener with its executor; the listener is stored as Object,
 * cast back by getListener, and cleared under the lock by cancel().
 */
package tasks;

import androidx.appcompat.widget.clj_2;

import java.util.concurrent.Executor;

import task.OnSuccessListener;
import task.TaskHandle;

/** Listener to notify about a task success. */
public final class SuccessListenerWrapper implements TaskHandle {
  public final Executor executor;

  public final Object lock = new Object();
  public Object listener;

  public SuccessListenerWrapper(
      Executor executor, OnSuccessListener listener) {
    this.listener = listener;
    this.executor = executor;
  }

  public static Object getLock(SuccessListenerWrapper wrapper) {
    return wrapper.lock;
  }

  public static OnSuccessListener getListener(SuccessListenerWrapper wrapper) {
    return (OnSuccessListener) wrapper.listener;
  }

  @Override
  public final void cancel() {
    synchronized(this.lock) {
      this.listener = null;
    }
  }

  @Override
  public final void attach(final TaskImpl task) {
    // Only a task that completed with no exception and no cancellation posts a runnable; a failed
    // or cancelled task posts nothing.
    if(task.isSuccessful() && !task.cancelled) {
      this.executor.execute(new clj_2( 15, this, task));
    }
  }
}

/*
 * Task handle that pairs an OnFailureListener with its executor; the listener is held as Object
 * and cast back by getListener, and cancel() nulls it under the lock.
 */
package tasks;

import androidx.appcompat.widget.clj_2;

import java.util.concurrent.Executor;

import task.OnFailureListener;
import task.TaskHandle;

/** Listener to notify about a task failure. */
public final class FailureListenerWrapper implements TaskHandle {
  public final Executor executor;

  public final Object lock = new Object();
  public Object listener;

  public FailureListenerWrapper(
      Executor executor, OnFailureListener listener) {
    this.listener = listener;
    this.executor = executor;
  }

  public static Object getLock(FailureListenerWrapper wrapper) {
    return wrapper.lock;
  }

  public static OnFailureListener getListener(FailureListenerWrapper wrapper) {
    return (OnFailureListener) wrapper.listener;
  }

  @Override
  public final void cancel() {
    synchronized(this.lock) {
      listener = null;
    }
  }

  @Override
  public final void attach(final TaskImpl task) {
    // attach only sees a finished task, so a task that is neither successful nor cancelled ended
    // with an exception and posts a runnable; a successful or cancelled task posts nothing.
    if(!task.isSuccessful() && !task.cancelled) {
      this.executor.execute(new clj_2(14, this, task));
    }
  }
}

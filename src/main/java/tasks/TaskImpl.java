/*
 * A task that completes at most once, through trySetResult, trySetException or trySetCancelled.
 * Listener handles are queued until then and attached in registration order. State is read and
 * written under lock, except the volatile cancelled flag. Because enqueueListener and completion
 * agree on completed, each handle is either queued and attached by notifyListeners or attached
 * directly, never both. Overloads without an executor post on the UI-thread executor.
 */
package tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executor;

import task.OnCompleteListener;
import task.OnFailureListener;
import task.OnSuccessListener;
import task.Task;
import task.TaskExecutors;
import task.TaskHandle;

/** Skeleton implementation of Task. */
public final class TaskImpl extends Task {
  /**
   * Guards completed, exception, result and listeners, and is the monitor notifyAll signals on
   * completion.
   */
  public final Object lock = new Object();
  /**
   * Listeners registered before completion; they are notified and the list is cleared once the
   * task completes.
   */
  public ArrayList listeners = new ArrayList<>();

  // The following fields are synchronized by lock.
  public boolean completed;

  public Exception exception;
  public Object result;
  /**
   * Volatile so isCanceled can read it without taking lock.
   */
  public volatile boolean cancelled;

  public TaskImpl() {
  }

  @Override
  public final TaskImpl addOnSuccessListener( Tasks.BlockingListener blockingListener) {
    addOnSuccessListener(TaskExecutors.uiThread(), blockingListener);
    return this;
  }

  @Override
  public final TaskImpl addOnSuccessListener(
          Executor executor, OnSuccessListener onSuccessListener) {
    this.enqueueListener(new SuccessListenerWrapper(executor, onSuccessListener));
    return this;
  }

  @Override
  public final TaskImpl addOnFailureListener(
          Executor executor, OnFailureListener onFailureListener) {
    this.enqueueListener(new FailureListenerWrapper(executor, onFailureListener));
    return this;
  }

  @Override
  public final void addOnCompleteListener( OnCompleteListener onCompleteListener) {
    Executor executor = TaskExecutors.uiThread();
    this.enqueueListener(new CompleteListenerWrapper(executor, onCompleteListener));
  }

  public final TaskImpl addOnFailureListener(
          Tasks.BlockingListener blockingListener) {
    addOnFailureListener(TaskExecutors.uiThread(), blockingListener);
    return this;
  }

  @Override
  public final Task continueWith(TaskCollector continuation) {
    Executor executor = TaskExecutors.uiThread();
    TaskImpl continuationTask = new TaskImpl();
    OnCompleteListener completeListener = task -> {
      try {
        // If collectResults throws, for example when a TaskImpl getResult rethrows a failure as
        // RuntimeException, the continuation task fails with that exception instead.
        continuationTask.trySetResult(continuation.collectResults());
      } catch (Exception e) {
        continuationTask.trySetException(e);
      }
    };
    this.enqueueListener(new CompleteListenerWrapper(executor, completeListener));
    return continuationTask;
  }

  @Override
  public final Exception getException() {
    synchronized(this.lock) {
      return this.exception;
    }
  }

  @Override
  public final Object getResult() {
    synchronized(this.lock) {
      // A failed task throws here with its exception as cause; a cancelled or unfinished task
      // returns null, because only trySetResult assigns result.
      if (this.exception != null) {
        throw new RuntimeException(this.exception);
      } else {
        return this.result;
      }
    }
  }

  @Override
  public final boolean isComplete() {
    synchronized(this.lock) {
      return this.completed;
    }
  }

  @Override
  public final boolean isCanceled() {
    return this.cancelled;
  }

  @Override
  public final boolean isSuccessful() {
    synchronized(this.lock) {
      // Cancellation or a stored exception makes this false even though completed is true.
      return this.completed && !this.cancelled && this.exception == null;
    }
  }

  public final void trySetCancelled() {
    synchronized(this.lock) {
      // The first trySet call wins; later calls of any kind are ignored.
      if(!this.completed) {
        this.completed = true;
        this.cancelled = true;
        this.lock.notifyAll();
        this.notifyListeners();
      }
    }
  }

  public final void trySetException(Exception exception) {
    synchronized(this.lock) {
      if(!this.completed) {
        this.completed = true;
        this.exception = exception;
        this.lock.notifyAll();
        this.notifyListeners();
      }
    }
  }

  public final void trySetResult(Object result) {
    synchronized(this.lock) {
      if(!this.completed) {
        this.completed = true;
        this.result = result;
        this.lock.notifyAll();
        this.notifyListeners();
      }
    }
  }

  public final void enqueueListener(TaskHandle listener) {
    boolean complete;
    synchronized(this.lock) {
      // isComplete re-enters lock, which Java monitors allow. Checking and queuing under one hold
      // means a concurrent completion cannot slip between them and miss this handle.
      complete = this.isComplete();
      if(!complete) {
        this.listeners.add(listener);
      }
    }

    if(complete) {
      // Attached outside lock on the caller's thread; the handle decides whether to post anything.
      listener.attach(this);
    }

  }

  /**
   * Called only from the trySet methods while they hold lock, right after completed is set.
   */
  public final void notifyListeners() {
    synchronized (this.lock) {
      Iterator iter = this.listeners.iterator();

      while (iter.hasNext()) {
        TaskHandle handle = (TaskHandle) iter.next();

        try {
          // Each attach runs with lock held. An exception stops the loop, leaves later handles
          // unattached and escapes the trySet call, with checked exceptions wrapped in
          // RuntimeException.
          handle.attach(this);
        } catch (RuntimeException exception) {
          throw exception;
        } catch (Exception exception) {
          throw new RuntimeException(exception);
        }
      }

      // Dropped after dispatch; enqueueListener never touches it again because completed is
      // already true.
      this.listeners = null;
    }
  }
}

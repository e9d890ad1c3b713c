package tasks;

import android.os.Looper;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import task.Action;
import task.OnFailureListener;
import task.OnSuccessListener;
import task.Task;
import task.TaskCompletionSource;
import task.TaskExecutors;

/**
 * Static utilities for {@link task.Task}s.
 *
 */
public final class Tasks {
  /** Returns the result of a successful task; otherwise throws with the task's exception. */
  public static <TResult> TResult await(Task task) throws ExecutionException {
    // This does not wait. An incomplete or cancelled task also throws here, with a null cause
    // unless an exception was set.
    if (!task.isSuccessful()) {
      throw new ExecutionException(task.getException());
    }
    return (TResult) task.getResult();
  }

  public static void checkNotMainThread(String errorMessage) {
    // True only on the thread that runs the main looper.
    if(Looper.myLooper() == Looper.getMainLooper()) {
      throw new IllegalStateException(errorMessage);
    }
  }

  /**
   * Creates a Task that completes once all of the specified tasks have completed. It fails if any
   * of them failed and is cancelled if any of them was cancelled.
   */
  public static Task whenAllDone( Collection<? extends Task> tasks) {
    // An empty collection yields an already-successful task with a null result. A counter with a
    // total of zero would never receive a callback.
    if (tasks.isEmpty()) {
      return forResult(null);
    } else {

      Iterator checkIterator = tasks.iterator();

      // Every entry is checked before any listener is added, so a null entry leaves the other
      // tasks without counter listeners.
      while(checkIterator.hasNext()) {
        Task entry = (Task) checkIterator.next();
        if(entry == null) {
          throw new NullPointerException("task can not is null");
        }
      }

      TaskImpl combined = new TaskImpl();
      MultiTaskCounter counter = new MultiTaskCounter(tasks.size(), combined);
      Iterator taskIterator = tasks.iterator();

      while(taskIterator.hasNext()) {
        Task task = (Task) taskIterator.next();
        // The immediate executor runs counter callbacks on the thread that completes each task.
        // The cast below requires every task to be a TaskImpl.
        task.addOnSuccessListener(TaskExecutors.immediate(), counter);
        task.addOnFailureListener(TaskExecutors.immediate(), counter);
        ((TaskImpl)task).enqueueListener(new CancelListenerWrapper(
                TaskExecutors.immediate(), counter));
      }

      return combined;
    }
  }

  /**
   * Creates a Task that follows {@link #whenAllDone}; its result is a list of the specified
   * tasks.
   */
  public static Task whenAllTasks(Collection<? extends Task> tasks) {
    // Mode 0: the result is a copy of the input tasks.
    return whenAllDone(tasks).continueWith(new TaskCollector(tasks, 0));
  }

  /**
   * Creates a Task that follows {@link #whenAllDone}; its result is a list of the results of the
   * specified tasks.
   */
  public static <TResult> Task whenAllResults(Collection<? extends Task> tasks) {
    // Mode 1: collecting results throws if any task failed.
    return whenAllDone(tasks).continueWith(new TaskCollector(tasks, 1));
  }

  /** Creates a task that runs the callable on the given executor. */
  public static TaskImpl callAsync(
      Executor executor,  Callable callable) {
    TaskCompletionSource source = new TaskCompletionSource();

    try {
      // If the executor rejects the runnable, the returned task fails with that exception instead
      // of this call throwing.
      executor.execute(() -> {
        try {
          source.setResult(callable.call());
        } catch (Exception e) {
          source.setException(e);
        }
      });
    } catch (Exception e) {
      source.setException(e);
    }

    return source.task;
  }

  /** Creates a task that is immediately complete with the specified result and successful status. */
  public static <TResult> Task forResult( TResult result) {
    TaskCompletionSource source = new TaskCompletionSource();
    source.setResult(result);
    return source.task;
  }


  /**
   * A {@link Task} listener that counts down a latch when a task succeeds, fails or is
   * cancelled.
   */
  public static final class BlockingListener implements Action,
  OnFailureListener, OnSuccessListener {
    /**
     * A count of one means the first outcome releases waiters. Later countDown calls have no
     * effect.
     */
    public final CountDownLatch latch = new CountDownLatch(1);

    @Override
    public final void run() {
      this.latch.countDown();
    }

    @Override
    public final void onFailure( Exception exception) {
      this.latch.countDown();
    }

    @Override
    public final void onSuccess()  {
      this.latch.countDown();
    }
  }
}

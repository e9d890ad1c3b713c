/*
 * Counts reports from a fixed number of tasks and completes one combined TaskImpl once all have
 * reported. Success, failure and cancellation callbacks each add one under a shared lock, then
 * completeIfDone picks the outcome.
 */
package tasks;

import java.util.concurrent.ExecutionException;

import task.Action;
import task.OnFailureListener;
import task.OnSuccessListener;

/** State machine for {@link Tasks#whenAllDone}. */
public final class MultiTaskCounter implements Action, OnFailureListener, OnSuccessListener {
  public final int totalCount;
  public final TaskImpl task;
  public final Object lock = new Object();

  public int completedCount;
  public boolean cancelled;
  /**
   * Only the latest failure is kept; a later onFailure overwrites an earlier exception.
   */
  public Exception failure;

  public MultiTaskCounter(int totalCount, TaskImpl task) {
    this.totalCount = totalCount;
    this.task = task;
  }

  @Override
  public final void onSuccess() {
    synchronized (this.lock) {
      this.completedCount++;
      completeIfDone();
    }
  }

  @Override
  public final void onFailure(Exception exception) {
    synchronized (this.lock) {
      this.completedCount++;
      this.failure = exception;
      completeIfDone();
    }
  }

  @Override
  public final void run() {
    synchronized (this.lock) {
      this.completedCount++;
      this.cancelled = true;
      completeIfDone();
    }
  }

  /**
   * Every caller here holds lock. Failure outranks cancellation, which outranks success: with
   * totalCount 3, one failure and one cancellation, the third report sets an ExecutionException.
   * Reports beyond totalCount reach the trySet calls again, which ignore an already completed
   * task.
   */
  public final void completeIfDone() {
    if (this.completedCount >= this.totalCount) {
      if (this.failure != null) {
        this.task.trySetException(new ExecutionException(
                "a task failed", this.failure));
      } else if (this.cancelled) {
        this.task.trySetCancelled();
      } else {
        this.task.trySetResult(null);
      }
    }
  }
}

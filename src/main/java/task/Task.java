/*
 * Abstract view of a task's outcome. Callers read its result, exception and completion state, and
 * register success or failure listeners, optionally with an Executor. addOnCompleteListener and
 * continueWith throw UnsupportedOperationException unless a subclass overrides them.
 */
package task;

import tasks.TaskCollector;
import tasks.TaskImpl;
import tasks.Tasks;

import java.util.concurrent.Executor;

public abstract class Task {

  public abstract Object getResult();

  public abstract boolean isSuccessful();

  public abstract boolean isCanceled() ;

  public abstract Exception getException();

  public abstract TaskImpl addOnSuccessListener(Tasks.BlockingListener listener);

  public abstract boolean isComplete();

  public void addOnCompleteListener(OnCompleteListener listener) {
    throw new UnsupportedOperationException("addOnCompleteListener is not implemented");
  }

  public Task continueWith(TaskCollector collector) {
    throw new UnsupportedOperationException("continueWith is not implemented");
  }

  public abstract TaskImpl addOnSuccessListener(Executor executor, OnSuccessListener onSuccessListener);

  public abstract TaskImpl addOnFailureListener(Executor executor, OnFailureListener onFailureListener);
}

/*
 * Producer side of a TaskImpl: it creates the task and completes it through setResult or
 * setException.
 */
package task;

import tasks.TaskImpl;

public class TaskCompletionSource {
	public final TaskImpl task;

	public TaskCompletionSource(Deferred deferred) {
		task = new TaskImpl();
		deferred.retain();

	}

	public TaskCompletionSource() {
		task = new TaskImpl();
	}

	public final void setResult(Object result) {
		task.trySetResult(result);
	}

	public final void setException(Exception exception) {
		task.trySetException(exception);
	}

}

/*
 * Handle that can be bound to a TaskImpl and cancelled.
 */
package task;

import tasks.TaskImpl;

public interface TaskHandle {

  void attach(TaskImpl task);

  void cancel();

}

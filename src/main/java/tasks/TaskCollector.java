/*
 * Builds the list a continueWith continuation completes with, from a collection of tasks fixed at
 * construction.
 */
package tasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import task.Task;

/** Mode 0 copies the tasks; any other mode collects their results. */
public final class TaskCollector {
  public final Collection tasks;
  public final int mode;

  public TaskCollector(Collection collection, int mode) {
    this.mode = mode;
    this.tasks = collection;
  }

  /**
   * Mode 0 returns a copy of the collection itself; otherwise each task's getResult is added in
   * iteration order, so tasks holding "a" and "b" give [a, b]. A getResult that throws leaves this
   * method.
   */
  public final ArrayList collectResults() {
    switch (this.mode) {
      case 0:
        return new ArrayList<>(this.tasks);

      default:
        ArrayList results = new ArrayList<>();

        Iterator iter = this.tasks.iterator();

        while(iter.hasNext()) {

          Task task = (Task) iter.next();

          results.add(task.getResult());
        }

        return results;
    }
  }
}

/*
 * Callback that takes no arguments and returns nothing.
 */
package task;

public interface Action {
  void run();
}

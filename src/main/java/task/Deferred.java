/*
 * Abstract handle that can be retained and asked whether it is still active.
 */
package task;

public abstract class Deferred {
  public abstract Deferred retain();
  public abstract boolean isActive();
}

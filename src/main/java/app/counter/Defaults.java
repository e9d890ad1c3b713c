/*
 * Holds one shared CounterStore instance, created when the class first loads.
 */
package app.counter;

public abstract class Defaults {
    public static final CounterStore EMPTY = new CounterStore();
}

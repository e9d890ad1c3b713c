/*
 * Holds only a shared INSTANCE and a $stable value of 0; it has no behaviour.
 */
package kqus;

public final class EmptySingleton {
   public static final int $stable = 0;
   public static final EmptySingleton INSTANCE = new EmptySingleton();
}

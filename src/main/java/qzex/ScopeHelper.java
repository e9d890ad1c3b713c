/*
 * Static helper whose dispose takes a ScopeProvider and performs no work.
 */
package qzex;

public abstract class ScopeHelper {
   public static void dispose(ScopeProvider provider) {
   }
}

/*
 * Predicate over Listener that accepts every argument, null included, without reading it.
 */
package app.report;

public abstract class AllowAll {
    public static boolean accept(Listener listener) {
        return true;
    }
}

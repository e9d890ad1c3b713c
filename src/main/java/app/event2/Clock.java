/*
 * Returns wall-clock milliseconds; the event argument is ignored.
 */
package app.event2;

public abstract class Clock {
    public static long currentTime(FlowEvent event) {
        return System.currentTimeMillis();
    }
}

/*
 * Converts a Kotlin Duration's raw long into fractional milliseconds through whole microseconds.
 */
package time;

import kotlin.time.Duration;

public abstract class DurationUtils {
    public static final double getInMs_LRDsOJo(long j) {
        // For example, 1500 whole microseconds gives 1.5; precision finer than a microsecond is
        // dropped.
        return Duration.getInWholeMicroseconds_impl(j) / 1000.0;
    }
}

/*
 * A two-level logging contract in which callers pass a finished message at debug or warning level.
 */
package analytics;

public interface LogSink {

    void logDebug(String msg);

    void logWarning(String msg);
}

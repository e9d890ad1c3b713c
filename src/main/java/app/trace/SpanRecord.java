/*
 * Declares an empty marker interface with no methods.
 */
package app.trace;

public interface SpanRecord {
}

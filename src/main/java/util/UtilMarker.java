/*
 * An empty final class with no fields, methods or declared constructors.
 */
package util;

public final class UtilMarker {
}

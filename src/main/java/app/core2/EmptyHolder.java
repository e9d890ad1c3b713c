/*
 * Declares a final class with no fields or methods, which cannot be subclassed.
 */
package app.core2;

public final class EmptyHolder {
}

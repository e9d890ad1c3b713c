/*
 * Declares an empty marker interface with no methods.
 */
package app.storage;

public interface Tag2 {
}

/*
 * Empty marker type for objects kept in the registry's per-path sets.
 */
package app.dbstore;

public interface Registrable {
}

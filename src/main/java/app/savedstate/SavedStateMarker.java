/*
 * An empty interface in the saved-state package that declares no methods.
 */
package app.savedstate;

public interface SavedStateMarker {
}

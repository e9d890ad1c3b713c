/*
 * Declares no members; DefaultStableMarker is the implementation shown here.
 */
package app.marker;

public interface StableMarker {
}

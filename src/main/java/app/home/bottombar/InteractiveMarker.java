/*
 * Declares no members, so implementing it only tags a type.
 */
package app.home.bottombar;

public interface InteractiveMarker {
}

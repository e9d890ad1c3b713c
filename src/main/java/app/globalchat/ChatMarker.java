/*
 * Declares no members, so it only gives implementers a type to check or cast against.
 */
package app.globalchat;

public interface ChatMarker {
}

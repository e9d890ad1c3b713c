/*
 * Declares no members. DispatchFunction1 kind 4 casts its captured value to this type.
 */
package app.globalchat;

public interface ChatItemSource {
}

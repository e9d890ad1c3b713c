/*
 * A final type that inherits everything from NavigationEventOwner and adds no members of its own.
 */
package app.navigationevent;

public final class NavigationEventHost extends NavigationEventOwner {
}

/*
 * An empty interface in the navigation event package that declares no methods or constants.
 */
package app.navigationevent;

public interface NavigationEventMarker{

}

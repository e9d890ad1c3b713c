/*
 * Empty interface that declares no methods or constants.
 */
package registry;

public interface ScopeMarker {}

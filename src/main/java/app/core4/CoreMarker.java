/*
 * Empty interface with no methods, so implementing it adds no behavior.
 */
package app.core4;

public interface CoreMarker {
}

/*
 * Declares no methods, so it can serve only as a type.
 */
package lubs;

public interface Marker
{

}

/*
 * Declares an empty interface; implementers take on no methods or constants.
 */
package app.home.search;

public interface ProfileMarker {
}

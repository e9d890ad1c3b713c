/*
 * Has no members, so implementing it requires no methods.
 */
package lmor;

public interface SessionListener {
}

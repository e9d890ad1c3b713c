/*
 * Declares no members, so implementing it adds no obligations.
 */
package okhttp3;

public interface aigl_2 {
}

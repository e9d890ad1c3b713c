/*
 * Reports success with no payload, or failure with an error message string.
 */
package app.result;

public interface VoidCallback {
    void onSuccess();

    void onFailed(String error);
}

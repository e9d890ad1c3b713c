/*
 * Reports an outcome as either success with an untyped payload or failure with an error message.
 */
package app.result;

public interface ResultCallback {
    void onSuccess(Object data);

    void onFailed(String error);
}

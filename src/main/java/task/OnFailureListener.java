/*
 * Callback that receives the Exception reported when a task fails.
 */
package task;

public interface OnFailureListener {

	void onFailure(Exception exception);
}

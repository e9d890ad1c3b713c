/*
 * Callback that is told of success but receives no result value.
 */
package task;

public interface OnSuccessListener {

	void onSuccess();
}

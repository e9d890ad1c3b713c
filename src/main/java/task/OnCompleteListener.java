package task;

/**
 * Single-method callback; the base Task rejects it with UnsupportedOperationException.
 */
public interface OnCompleteListener {
	/** Called when the <code>Task</code> is completed.
	 *
	 * @param tasc The <code>Task</code> that completed.
	 */
	void onComplete(Task tasc);
}

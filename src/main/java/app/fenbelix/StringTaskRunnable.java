/*
 * Runnable carrying one string to a FenbeLixMediaController action chosen by index: 0 runs
 * runEvaluateJavascript, 1 runs runDispatchLifecycle, and any other index posts it through
 * InternalMessageBridge.runPostMessage.
 */
package app.fenbelix;

public final class StringTaskRunnable implements Runnable {
    public final int switchIndex;
    public final FenbeLixMediaController wrapped;
    public final String message;

    public StringTaskRunnable(FenbeLixMediaController wrapped, String str, int i) {
        switchIndex = i;
        this.wrapped = wrapped;
        // The string is passed through unchanged; nothing here checks it for null or empty.
        message = str;
    }

    @Override
    public final void run() {
        switch (switchIndex) {
            case 0: {
                FenbeLixMediaController.runEvaluateJavascript(wrapped, message);
                break;
            }
            case 1: {
                FenbeLixMediaController.runDispatchLifecycle(wrapped, message);
                break;
            }
            default: {
                FenbeLixMediaController.InternalMessageBridge.runPostMessage(wrapped, message);
                break;
            }
        }
    }
}

/*
 * Runnable that delivers a timed or engine event for one speech-recognition session to the bridge,
 * choosing the target by index: 0 start timeout, 1 stop timeout, 2 dispatchEngineStop, any other
 * value dispatchEngineStart.
 */
package app.fenbelix;

public final class LongTaskRunnable implements Runnable {
    public final int switchIndex;
    public final FenbeLixSpeechRecognitionBridge wrapped;
    /**
     * Passed unchanged to whichever target runs, so that target receives the session the event was
     * created for.
     */
    public final long sessionId;

    public LongTaskRunnable(FenbeLixSpeechRecognitionBridge wrapped, long j, int i) {
        switchIndex = i;
        this.wrapped = wrapped;
        this.sessionId = j;
    }

    @Override
    public final void run() {
        switch (switchIndex) {
            case 0: {
                FenbeLixSpeechRecognitionBridge.onStartTimeout(wrapped, sessionId);
                break;
            }
            case 1: {
                FenbeLixSpeechRecognitionBridge.onStopTimeout(wrapped, sessionId);
                break;
            }
            case 2: {
                AsrCallbackHandler.dispatchEngineStop(wrapped, sessionId);
                break;
            }
            default: {
                AsrCallbackHandler.dispatchEngineStart(wrapped, sessionId);
                break;
            }
        }
    }
}

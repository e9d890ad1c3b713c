/*
 * Runnable that hands one text event of a speech-recognition session to AsrCallbackHandler: index
 * 0 as an engine error, any other index as a recognition result.
 */
package app.fenbelix;

public final class StringEventRunnable implements Runnable {
    public final int switchIndex;
    public final FenbeLixSpeechRecognitionBridge wrapped;
    public final long sessionId;
    public final String message;

    public StringEventRunnable(FenbeLixSpeechRecognitionBridge fenbeLixSpeechRecognitionBridge, long j, String str, int i) {
        switchIndex = i;
        wrapped = fenbeLixSpeechRecognitionBridge;
        this.sessionId = j;
        // May be null; the AsrCallbackHandler handlers replace null with an empty string before
        // calling the bridge.
        this.message = str;
    }

    @Override
    public final void run() {
        switch (switchIndex) {
            case 0: {
                AsrCallbackHandler.dispatchEngineError(this.wrapped, this.sessionId, this.message);
                break;
            }
            default: {
                AsrCallbackHandler.dispatchAsrResult(this.wrapped, this.sessionId, this.message);
                break;
            }
        }
    }
}

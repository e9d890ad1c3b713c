/*
 * Receives speech-recognition engine callbacks on whatever thread the engine uses and re-posts
 * each one onto the owning bridge's main handler, tagged with the session id fixed at
 * construction. StringEventRunnable and LongTaskRunnable carry each event across. They then call
 * the public static dispatch methods here, which forward to the private handlers and on to the
 * bridge. Progress levels are the one case sent through an inline Runnable instead. Text payloads
 * are changed from null to an empty string before the bridge sees them.
 */
package app.fenbelix;

import app.callback.NoOpCallback;

public final class AsrCallbackHandler extends NoOpCallback {
    public final FenbeLixSpeechRecognitionBridge owner;
    /**
     * Copied into every posted event and handed to the bridge alongside it.
     */
    public final long sessionId;

    public AsrCallbackHandler(FenbeLixSpeechRecognitionBridge fenbeLixSpeechRecognitionBridge, long j) {
        super();
        this.owner = fenbeLixSpeechRecognitionBridge;
        this.sessionId = j;
    }

    /**
     * Public entry points used by the posted runnables; each only forwards to the matching private
     * handler.
     */
    public static void dispatchEngineStart(FenbeLixSpeechRecognitionBridge fenbeLixSpeechRecognitionBridge, long j) {
        onAsrEngineStart(fenbeLixSpeechRecognitionBridge, j);
    }

    public static void dispatchAsrResult(FenbeLixSpeechRecognitionBridge fenbeLixSpeechRecognitionBridge, long j, String str) {
        onAsrResult(fenbeLixSpeechRecognitionBridge, j, str);
    }

    public static void dispatchEngineStop(FenbeLixSpeechRecognitionBridge fenbeLixSpeechRecognitionBridge, long j) {
        onAsrEngineStop(fenbeLixSpeechRecognitionBridge, j);
    }

    public static void dispatchEngineError(FenbeLixSpeechRecognitionBridge fenbeLixSpeechRecognitionBridge, long j, String str) {
        onAsrEngineError(fenbeLixSpeechRecognitionBridge, j, str);
    }

    private static final void onAsrEngineError(FenbeLixSpeechRecognitionBridge fenbeLixSpeechRecognitionBridge, long j, String str) {
        // A null error text becomes "" so reportAsrError always receives a non-null message; the
        // error is reported under the fixed code engine_error with the flag false.
        if (str == null) {
            str = "";
        }
        fenbeLixSpeechRecognitionBridge.reportAsrError(j, "engine_error", str, false);
    }

    private static final void onAsrEngineStart(FenbeLixSpeechRecognitionBridge fenbeLixSpeechRecognitionBridge, long j) {
        fenbeLixSpeechRecognitionBridge.handleAsrStarted(j);
    }

    private static final void onAsrEngineStop(FenbeLixSpeechRecognitionBridge fenbeLixSpeechRecognitionBridge, long j) {
        fenbeLixSpeechRecognitionBridge.handleAsrEngineStop(j);
    }

    private static final void onAsrResult(FenbeLixSpeechRecognitionBridge fenbeLixSpeechRecognitionBridge, long j, String str) {
        // Null results are likewise passed on as "".
        if (str == null) {
            str = "";
        }
        fenbeLixSpeechRecognitionBridge.handleAsrResult(j, str);
    }

    private static final void onVolumeLevelChanged(FenbeLixSpeechRecognitionBridge fenbeLixSpeechRecognitionBridge, long j, float progress) {
        fenbeLixSpeechRecognitionBridge.handleVolumeChanged(j, progress);
    }

    @Override
    public final void onMessage(String str) {
        // Index 1 makes StringEventRunnable route the text to dispatchAsrResult; str may still be
        // null at this point.
        this.owner.mainHandler.post(new StringEventRunnable(this.owner, this.sessionId, str, 1));
    }

    @Override
    public final void onProgress(final float f) {
        // Copies the bridge, session and level into locals so the anonymous Runnable can use them
        // when the main handler runs it later.
        final FenbeLixSpeechRecognitionBridge fenbeLixSpeechRecognitionBridge = this.owner;
        final long j = this.sessionId;
        fenbeLixSpeechRecognitionBridge.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                AsrCallbackHandler.onVolumeLevelChanged(fenbeLixSpeechRecognitionBridge, j, f);
            }
        });
    }

    @Override
    public final void onError(String str) {
        // Index 0 makes StringEventRunnable route the text to dispatchEngineError.
        this.owner.mainHandler.post(new StringEventRunnable(this.owner, this.sessionId, str, 0));
    }

    @Override
    public final void onStart() {
        this.owner.mainHandler.post(new LongTaskRunnable(this.owner, this.sessionId, 2));
    }

    @Override
    public final void onFinish() {
        this.owner.mainHandler.post(new LongTaskRunnable(this.owner, this.sessionId, 3));
    }
}

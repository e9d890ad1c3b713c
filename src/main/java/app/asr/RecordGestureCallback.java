/*
 * Receives recording gesture events: start, stop, cancel, state changes and text messages.
 */
package app.asr;

public interface RecordGestureCallback {
    void onStartRecording();

    void onStopRecording();

    void onCancelRecording();

    void onStateChanged(RecordState state);

    void onMessage(String message);
}

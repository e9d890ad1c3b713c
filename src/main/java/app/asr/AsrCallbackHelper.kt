/*
 * No-op default hooks, plus a stop helper that forwards its message, empty by default, to
 * onMessage.
 */
package app.asr

// ===== 默认回调空实现 =====
fun onAsrState(callback: RecordGestureCallback, state: RecordState) {}
fun onStartRecording(callback: RecordGestureCallback) {}

// ===== 录音回调 =====

/** 通知宿主 ASR 停止行为（默认空消息） */
fun onAsrStopBehavior(callback: RecordGestureCallback, message: String = "") {
    callback.onMessage(message)
}

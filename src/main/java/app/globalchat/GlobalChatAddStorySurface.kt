package app.globalchat

import app.zendario.keys.InputMethod

private fun noOpAction() = Unit

private fun noOpSecondAction() = Unit

private fun noOpIndexAction(index: Int) = Unit

private fun noOpTextIndexAction(_text: String, _index: Int) = Unit

private fun noOpSecondTextIndexAction(_text: String, _index: Int) = Unit

private fun noOpThirdAction() = Unit

// Switches back to text mode, then runs the follow-up action and reports the given flag.
private fun switchToTextMode(
    setRecordingMode: (String) -> Unit,
    onSwitched: () -> Unit,
    onFlagChanged: (Boolean) -> Unit,
    flag: Boolean,
) {
    // The mode is set before onSwitched runs, and the flag is reported last.
    setRecordingMode("text")
    onSwitched()
    onFlagChanged(flag)
}

private fun switchToKeyboardInput(
    setRecordingMode: (String) -> Unit,
    setInputMethod: (InputMethod) -> Unit,
) {
    setRecordingMode("text")
    setInputMethod(InputMethod.KEYBOARD)
}

private fun switchToAsrInput(
    setInputMethod: (InputMethod) -> Unit,
) {
    // Unlike the keyboard switch, this leaves the recording mode unchanged.
    setInputMethod(InputMethod.ASR)
}

private fun <T> registerFinishHandler(
    register: ((T) -> Unit) -> Unit,
    finishHandler: (T) -> Unit,
) {
    register(finishHandler)
}

// Stores the recording mode (press mode when none is given). When none of the blocking
// states is active the recognized text is sent right away, otherwise it is only applied.
private fun handleRecognizedText(
    setRecordingMode: (String) -> Unit,
    blockedFirst: Boolean,
    blockedSecond: Boolean,
    blockedThird: Boolean,
    blockedFourth: Boolean,
    blockedFifth: Boolean,
    applyText: (String) -> Unit,
    sendText: (String) -> Unit,
    afterSend: () -> Unit,
    onFlagChanged: (Boolean) -> Unit,
    text: String,
    recordingMode: String,
) {
    setRecordingMode(if (recordingMode.isEmpty()) "asr_press" else recordingMode)
    // A single true flag is enough to skip sending. Exactly one of sendText or applyText runs per
    // call.
    if (!blockedFirst && !blockedSecond && !blockedThird && !blockedFourth && !blockedFifth) {
        sendText(text)
        afterSend()
        // The flag is reset to false only after a send. When the text is only applied, it is not
        // reported at all.
        onFlagChanged(false)
    } else {
        applyText(text)
    }
}

private fun setPressRecordingMode(setRecordingMode: (String) -> Unit) {
    setRecordingMode("asr_press")
}

private fun setClickRecordingMode(setRecordingMode: (String) -> Unit) {
    setRecordingMode("asr_click")
}

private fun setTextRecordingMode(setRecordingMode: (String) -> Unit) {
    setRecordingMode("text")
}

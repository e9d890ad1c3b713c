package app.zendario

/** 取消克隆成功 */
data object CancelCloneVoiceSuccess : CancelCloneVoice.CancelCloneVoiceResult()

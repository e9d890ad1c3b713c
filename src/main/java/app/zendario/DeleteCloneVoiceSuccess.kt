package app.zendario

/**
 * Singleton success case of DeleteCloneVoiceResult, printed as "Success".
 */
data object DeleteCloneVoiceSuccess : DeleteCloneVoiceUseCase.DeleteCloneVoiceResult() {
    override fun toString(): String = "Success"
}

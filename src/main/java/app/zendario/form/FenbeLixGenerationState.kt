/*
 * Immutable snapshot of a generation: its status plus optional task, content, version, message and
 * error details.
 */
package app.zendario.form

data class FenbeLixGenerationState(
    val status: GenerationStatus = GenerationStatus.IDLE,
    val taskId: String? = null,
    val contentId: String? = null,
    val contentVersion: Long? = null,
    val message: String? = null,
    val errorCode: Int? = null
) {
    companion object {
        /**
         * Shared default instance: IDLE status, every other field null.
         */
        val Idle = FenbeLixGenerationState()
    }
}

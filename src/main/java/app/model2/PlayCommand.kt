/*
 * Sealed commands that ask playback to start or resume a story. Each one records its creation time
 * in milliseconds.
 */
package app.model2

sealed class PlayCommand {
    /**
     * Only a start command carries the play source, the referral ids and the report callback.
     */
    data class StartPlay(
        val targetStoryId: String,
        val playSource: String,
        val referGroupId: String? = null,
        val referReqId: String? = null,
        val reportCallBack: ((String) -> Map<String, String>)? = null,
        val timestamp: Long = System.currentTimeMillis()
    ): PlayCommand()

    data class ResumePlay(
        val targetStoryId: String,
        val timestamp: Long = System.currentTimeMillis()
    ): PlayCommand()
}

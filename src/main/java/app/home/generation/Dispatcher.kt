package app.home.generation

/**
 * Requests the generation feature sends for the chat: continue the current project, and cancel
 * its queued generation.
 */
interface Dispatcher {
    fun postOnMain(onFinished: () -> Unit)

    fun runWithResult(onSuccess: () -> Unit, onError: (String) -> Unit)
}

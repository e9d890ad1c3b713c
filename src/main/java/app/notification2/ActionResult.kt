package app.notification2

/**
 * Outcome of a notification action sent to the server: [ActionSuccess] with the server's data, or
 * [ActionResult.ActionError] with the message to log.
 */
sealed class ActionResult<out T, out E> {
    data class ActionError(val message: String) : ActionResult<Nothing, Nothing>()
}

data class ActionSuccess<out T, out E>(val data: T) : ActionResult<T, E>()

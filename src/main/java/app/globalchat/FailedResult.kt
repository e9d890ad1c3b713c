/*
 * Failure result of a role image load, carrying a message text.
 */
package app.globalchat

data class FailedResult(val message: String) : RoleImageLoadResult

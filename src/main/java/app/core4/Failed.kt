/*
 * Precheck outcome that failed, with a numeric error code and message.
 */
package app.core4

data class Failed(val errorCode: Int, val message: String) : PrecheckResult

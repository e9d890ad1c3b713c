/*
 * Result of a phone check; the success case is the separate CheckPhoneSuccess object.
 */
package app.usecase

/** 校验手机号结果 */
sealed class CheckPhoneResult {
    data class Error(val message: String, val errorCode: Int) : CheckPhoneResult()
}

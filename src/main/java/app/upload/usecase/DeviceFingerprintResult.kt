/*
 * Outcome of a fingerprint upload: Success carries a nullable risk flag, Error carries a message
 * and an optional code.
 */
package app.upload.usecase

sealed class DeviceFingerprintResult {

    data class Success(
        val hasRisk: Boolean? = null,
    ) : DeviceFingerprintResult()

    data class Error(val message: String, val errorCode: Int? = null) : DeviceFingerprintResult()
}

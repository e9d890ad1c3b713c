/*
 * Defines the outcomes a payment call can report: success, failure with code and message, or a
 * result needing verification.
 */
package pukn

class AlipayPay {
    companion object {
        private const val TAG = "AlipayPay"
    }

    sealed class Result2 {
        data class Success(
            val data: AlipayResult,
        ) : Result2()

        /**
         * Data stays optional because some failures happen before any response exists.
         */
        data class Failed(
            val errorCode: String?,
            val message: String,
            val data: AlipayResult? = null,
        ) : Result2()

        data class NeedsVerification(
            val errorCode: String?,
            val data: AlipayResult,
        ) : Result2()
    }
}

/*
 * Gson target for the Alipay SDK payment response, mirroring its keys; callers read only the
 * status and memo.
 */
package pukn

import com.google.gson.annotations.SerializedName

data class AlipayResult(
    @SerializedName("resultStatus")
    private val resultStatus: String? = null,
    @SerializedName("result")
    private val result: String? = null,
    @SerializedName("externalSdkData")
    private val externalSdkData: String? = null,
    @SerializedName("memo")
    private val memo: String? = null,
    @SerializedName("extendInfo")
    private val extendInfo: String? = null,
) {
    /**
     * Used as the failure message whenever it is non-blank.
     */
    fun getMemo() = memo

    fun getResultStatus() = resultStatus
}

/*
 * Operator response decoded by Gson; it nests SytaRexMetadata and a SytaRexToken, and the JSON
 * keys process_id and clienttype map to camelCase fields.
 */
package psyl

import com.google.gson.annotations.SerializedName

data class SytaRexOperatorData(
    @SerializedName("metadata") val metadata: SytaRexMetadata? = null,
    @SerializedName("process_id") val processId: String? = null,
    @SerializedName("operatorType") val operatorType: String? = null,
    @SerializedName("clienttype") val clientType: String? = null,
    @SerializedName("data") val data: SytaRexToken? = null,
    @SerializedName("errorCode") val errorCode: Int = 0,
    @SerializedName("errorDesc") val errorDesc: String? = null,
)

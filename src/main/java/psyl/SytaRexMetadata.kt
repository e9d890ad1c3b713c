/*
 * Holds Gson-decoded result metadata; each JSON key binds through @SerializedName, and a key
 * missing from the JSON leaves its field null.
 */
package psyl

import com.google.gson.annotations.SerializedName

data class SytaRexMetadata(
    @SerializedName("resultCode") val resultCode: String? = null,
    @SerializedName("authType") val authType: String? = null,
    @SerializedName("authTypeDes") val authTypeDes: String? = null,
    @SerializedName("resultDesc") val resultDesc: String? = null,
    @SerializedName("traceId") val traceId: String? = null,
)

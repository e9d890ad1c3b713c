/*
 * Holds a Gson-mapped token and expiry time; only the token is readable outside the class.
 */
package psyl

import com.google.gson.annotations.SerializedName

data class SytaRexToken(
    @SerializedName("token")
    internal val token: String? = null,
    @SerializedName("expiredTime")
    private val expiredTime: Long = 0L,
) {
    fun getToken() = token
}

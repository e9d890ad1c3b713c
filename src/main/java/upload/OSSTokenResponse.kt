/*
 * Holds temporary access credentials read from JSON by Gson, which maps each snake_case key onto a
 * nullable property.
 */
package upload

import com.google.gson.annotations.SerializedName

data class  OSSTokenResponse(
     @SerializedName("access_key_id")
     val accessKeyId: String? = null,
     @SerializedName("access_key_secret")
     val accessKeySecret: String? = null,
     @SerializedName("expiration")
     val expiration: String? = null,
     @SerializedName("security_token")
    val securityToken: String? = null
 )

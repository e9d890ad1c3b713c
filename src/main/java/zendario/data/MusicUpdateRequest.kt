package zendario.data

import com.google.gson.annotations.SerializedName

/**
 * Body of the draft music save. Fields left null are not sent, so only the given ones change.
 */
data class MusicUpdateRequest(
    @SerializedName("title") val title: String? = null,
    @SerializedName("artist") val artist: String? = null,
    @SerializedName("path") val path: String? = null,
    @SerializedName("dubbing_enabled") val dubbingEnabled: Boolean? = null
)

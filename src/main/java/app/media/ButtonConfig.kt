/*
 * Holds optional button text and icon strings that Gson reads from the JSON keys "text" and
 * "icon"; a missing key leaves its field null.
 */
package app.media

import com.google.gson.annotations.SerializedName

data class ButtonConfig(
    @SerializedName("text") val text: String? = null,
    @SerializedName("icon") val icon: String? = null
)

/*
 * Gson-mapped shape of one template card in a response; JSON keys are bound through
 * SerializedName, and every field is nullable with a null default.
 */
package remix2

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class RemixTemplateCard(
    @SerializedName("template_id") val remixTemplateId: String? = null,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("cover") val cover: String? = null,
    @SerializedName("extra") val extra: JsonObject? = null
)

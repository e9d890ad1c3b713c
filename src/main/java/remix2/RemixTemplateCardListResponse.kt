/*
 * Gson-mapped response wrapper that binds the JSON "templates" array to cards.
 */
package remix2

import com.google.gson.annotations.SerializedName

data class RemixTemplateCardListResponse(
    @SerializedName("templates") val cards: List<RemixTemplateCard> = emptyList()
)

/*
 * One storyboard page's text keyed by its page ID, sent inside a save request.
 */
package zendario.data

import com.google.gson.annotations.SerializedName

data class SaveStoryboardPage(
    @SerializedName("page_id") val pageId: String,
    @SerializedName("text") val text: String
)

/*
 * Screen state for the meme creator, held in the view model's StateFlow and changed by copying it.
 */
package meme.creator

import app.selnetra.StoryTemplateItem
import com.callelor.moment.home.page.data.ImageData

data class  MemeCreatorUiState(
    val template: StoryTemplateItem? = null,
    val imageList: List<ImageData> = emptyList(),
    val promptText: String = "",
    val imageMaxCount: Int = 1,
    val textMaxLength: Int = Int.MAX_VALUE,
    val showLoading: Boolean = false,
)

/*
 * Reports each settled pager page at most once, using the shared reportedPages set to skip pages
 * already sent. It reads the autoplay flag to tag the event and clears the flag on every emission,
 * so a later manual swipe is not counted as autoplay.
 */
package meme.creator

import analytics.AppLogEventBuilder
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class PageChangeCollector ( private val reportedPages : MutableSet<Int>,  private val imageCount : Int,  private val templateId : String?,  private val flag : MutableState<Boolean>) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (value !in reportedPages) {
            val wasAutoPlay = flag.value
            flag.value = false
            AppLogEventBuilder.createEvent("template_img_play","current_page","meme_edit").apply {
                putString("img_cnt", imageCount.toString())
                // The event's index is 1-based: page 0 is sent as img_index 1.
                putString("img_index", (value + 1).toString())
                putString("is_autoplay", if (wasAutoPlay) "yes" else "no")
                putString("template_id", templateId ?: "")
                send()
            }
            reportedPages.add(value)
        } else {
            flag.value = false
        }
    }
}

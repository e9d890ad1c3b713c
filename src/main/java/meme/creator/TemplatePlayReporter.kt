/*
 * Sends one template_img_play event for a single-image template, fixed as image 1 of 1 and not
 * autoplay, with an empty template_id when no template is given.
 */
package meme.creator

import analytics.AppLogEventBuilder
import app.selnetra.StoryTemplateItem

class TemplatePlayReporter ( private val template : StoryTemplateItem?){
    suspend operator fun invoke() {
        AppLogEventBuilder.createEvent("template_img_play","current_page","meme_edit").apply {
            putString("img_cnt", "1")
            putString("img_index", "1")
            putString("is_autoplay", "no")
            putString("template_id", template?.templateId ?: "")
            send()
        }
    }
}

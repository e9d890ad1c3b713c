/*
 * Sends one "group_show" event for the "topic" page, with the topic id, title, item id as group_id
 * and show_type "mini".
 */
package topic.widget

import analytics.AppLogEventBuilder
import app.model2.ItemInfo

fun TopicShowTracking(topicId: String, title: String, item: ItemInfo){
    AppLogEventBuilder.newEvent("group_show", "current_page", "topic").apply {
        putString("topic_id",topicId)
        putString("title",title)
        putString("group_id",item.itemId)
        putString("show_type","mini")
    }.send()
}

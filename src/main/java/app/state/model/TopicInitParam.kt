/*
 * Carries a source and TopicItem; type defaults to "topic" and the four later string fields to
 * empty strings.
 */
package app.state.model

import app.navigation3.BaseInitParam
import com.callelor.moment.common.bean.topic.TopicItem

class TopicInitParam(
    override val source: String,
    val topicItem: TopicItem,
    val type: String = "topic",
    val groupId: String = "",
    val entryType: String = "",
    val reqId: String = "",
    val playFromPage: String = "",
) : BaseInitParam(source)

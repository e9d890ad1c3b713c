package lubs

import com.callelor.moment.common.bean.zendario.QuateVikItem

/**
 * The tracking calls that the chat's cards, style panel and agent edit bar make on the chat
 * tracker.
 */
internal interface GlobalChatTrackingHost {
    fun trackCustomStyleShow(messageId: String, currentPage: String, position: String)

    fun recordInputClick(inputMethod: String, clickName: String)

    fun trackCardClick(messageId: String, clickName: String, extra: Map<String, Any>)

    fun trackStyleClick(messageId: String, style: QuateVikItem, index: Int?)

    fun trackStyleShow(messageId: String, style: QuateVikItem, index: Int, currentPage: String)

    fun trackAgentEditProjectClick(clickName: String, pageClickId: String?, confirmType: String?)

    fun trackCustomStyleClick(messageId: String?, currentPage: String, position: String)

    fun trackAgentEditSinglePicClick(clickName: String, index: Int?, pageClickId: String?, confirmType: String?)
}

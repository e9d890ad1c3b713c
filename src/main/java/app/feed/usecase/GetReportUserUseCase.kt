/*
 * configName selects the "report_user_choices" entry, and parseConfig turns its JSON into a list
 * of ReportItem for user reports, returned to the ConfigLoader base. A null input gives null. The
 * count is logged only when the list is non-empty, an empty list is returned unchanged, and parse
 * exceptions are not caught.
 */
package app.feed.usecase

import app.config2.ConfigLoader
import com.callelor.moment.home.page.home.feed.dialog.ReportItem
import json.JsonUtils
import lacp.AppLogger

/**
 *  获取举报用户选项列表配置用例
 *  继承ConfigLoader抽象类，解析举报用户选项列表
 */
class GetReportUserUseCase : ConfigLoader<Any>() {

    companion object {
        private const val REPORT_USER_CHOICES_CONFIG_KEY = "report_user_choices"
        private const val TAG = "GetReportUserUseCase"
    }

    override val configName: String = REPORT_USER_CHOICES_CONFIG_KEY

    override fun logTag(): String = TAG

    override fun parseConfig(jsonString: String?): Any? {
        val reportItems = jsonString?.let { json ->
            JsonUtils.toList(json, ReportItem::class.java)
        }

        if (reportItems?.isNotEmpty() == true) {
            AppLogger.logE("解析举报用户选项列表成功，共 ${reportItems.size} 个选项", TAG)
        }

        return reportItems
    }
}

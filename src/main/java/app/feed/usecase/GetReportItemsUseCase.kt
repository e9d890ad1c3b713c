/*
 * configName selects the "report_choices" entry, and parseConfig turns its JSON into a list of
 * ReportItem for the ConfigLoader base. A null input gives null. The size is logged only for a
 * non-empty list, but an empty list is still returned, and no exception is caught here.
 */
package app.feed.usecase

import app.config2.ConfigLoader
import com.callelor.moment.home.page.home.feed.dialog.ReportItem
import json.JsonUtils
import lacp.AppLogger

/**
 * 获取举报项列表配置用例
 * 继承ConfigLoader抽象类，解析举报项列表
 */
class GetReportItemsUseCase : ConfigLoader<Any>() {

    companion object {
        private const val REPORT_CHOICES_CONFIG_KEY = "report_choices"
        private const val TAG = "GetReportItemsUseCase"
    }

    override val configName: String = REPORT_CHOICES_CONFIG_KEY

    override fun logTag(): String = TAG

    override fun parseConfig(jsonString: String?): Any? {
        val reportItems = jsonString?.let { json ->
            JsonUtils.toList(json, ReportItem::class.java)
        }

        if (reportItems?.isNotEmpty() == true) {
            AppLogger.logE("解析举报选项列表成功，共 ${reportItems.size} 个选项", TAG)
        }

        return reportItems
    }
}

/*
 * Writes comment report items into the view model's UI state after a config request: parsed items
 * on success, the defaults when that list is empty or the request fails; both paths clear
 * isLoading.
 */
package app.report

import app.result.ResultCallback
import com.callelor.moment.common.bean.config.CommonConfigData
import kotlinx.coroutines.flow.update

/** 获取评论举报项配置的回调 */
class ReportCommentRequestCallback(
    private val viewModel: ReportViewModel,
) : ResultCallback {
    override fun onSuccess(value: Any?) {
        // A null or non-CommonConfigData value throws here, so isLoading stays unchanged.
        val config = value as CommonConfigData
        val items = viewModel.loadCommentReportItemsFromConfig(config)
        viewModel._uiState.update {
            it.copy(
                isLoading = false,
                commentReportItems = items.ifEmpty { ReportViewModel.DEFAULT_COMMENT_REPORT_ITEMS }
            )
        }
    }

    override fun onFailed(errMsg: String?) {
        viewModel._uiState.update { it.copy(isLoading = false, commentReportItems = ReportViewModel.DEFAULT_COMMENT_REPORT_ITEMS) }
    }
}

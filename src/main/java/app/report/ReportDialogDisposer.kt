/*
 * Cleans up the report view model when the dialog's DisposableEffect is disposed, returning each
 * field it touches to its starting value.
 */
package app.report

import androidx.compose.runtime.DisposableEffectResult
import com.callelor.moment.home.page.home.feed.dialog.ReportUiState
import kotlinx.coroutines.flow.update

/**
 * 对话框关闭时重置 ViewModel 状态的 DisposableEffect 清理处理器。
 */
class ReportDialogDisposer(
    private val viewModel: ReportViewModel,
) : DisposableEffectResult {
    /**
     * 对话框关闭时重置所有数据。
     * 注意：reportTargetType 重置为 STORY。
     */
    override fun dispose() {
        // Replaces the whole state, so loaded item lists are dropped as well as selections.
        viewModel._uiState.update { ReportUiState() }
        viewModel.selectedReportItem = null
        viewModel.trackingInfo = null
        viewModel.reportTargetType = ReportTarget.STORY
        viewModel.reportPanelShown = false  // 对话框关闭，重置标志位
    }
}

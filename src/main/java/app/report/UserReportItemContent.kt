package app.report

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.callelor.moment.home.page.home.feed.dialog.ReportItem
import com.callelor.moment.home.page.home.feed.dialog.ReportUiState

/** 用户列表 content lambda */
fun userReportItemContent(
    items: List<ReportItem>,
    viewModel: ReportViewModel,
    state: State<ReportUiState>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    val userSelectedItem = state.value.userSelectedItem
    val onItemSelected = remember(viewModel, item) { ReportItemSelection(viewModel, item, 1) }
    ReportItemView(
        item = item,
        selected = userSelectedItem?.reportType == item.reportType,
        isFirst = state.value.userReportItems.firstOrNull() == item,
        isLast = state.value.userReportItems.lastOrNull() == item,
        onClick = onItemSelected,
    )
}

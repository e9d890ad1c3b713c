package app.report

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.callelor.moment.home.page.home.feed.dialog.ReportItem
import com.callelor.moment.home.page.home.feed.dialog.ReportUiState

/** 动态列表 content lambda */
fun obtaToItemContent(
    items: List<ReportItem>,
    viewModel: ReportViewModel,
    state: State<ReportUiState>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    val storySelectedItem = state.value.storySelectedItem
    val onItemSelected = remember(viewModel, item) { ReportItemSelection(viewModel, item, 0) }
    ReportItemView(
        item = item,
        selected = storySelectedItem?.reportType == item.reportType,
        isFirst = state.value.obtaToItems.firstOrNull() == item,
        isLast = state.value.obtaToItems.lastOrNull() == item,
        onClick = onItemSelected,
    )
}

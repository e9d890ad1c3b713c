package app.report

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.callelor.moment.home.page.home.feed.dialog.ReportItem

/** 举报项列表 content lambda */
fun reportItemContentWithCallback(
    items: List<ReportItem>,
    selectedType: String?,
    reportItems: List<ReportItem>,
    onItemSelected: (ReportItem) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    val onClick = remember(onItemSelected, item) { { onItemSelected(item) } }
    ReportItemView(
        item = item,
        selected = selectedType == item.reportType,
        isFirst = reportItems.firstOrNull() == item,
        isLast = reportItems.lastOrNull() == item,
        onClick = onClick,
    )
}

package app.report

import com.callelor.moment.home.page.home.feed.dialog.ReportItem
import com.callelor.moment.home.page.home.feed.dialog.ReportUiState
import kotlinx.coroutines.flow.update

/**
 * Mode 0 changes the story selection; any other mode changes the user selection.
 */
class ReportItemSelection(private val viewModel: ReportViewModel, private val reportItem: ReportItem, private val mode: Int) : Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> {
                // Picking the same report type again does nothing and keeps typed text. A new type
                // clears the extra text. It keeps the email only if the item needs one, which also
                // opens the copyright form.
                if (reportItem.reportType != viewModel.uiState.value.storySelectedItem?.reportType) viewModel._uiState.update { it.copy(storySelectedItem = reportItem, reportEmail = if (reportItem.requiresEmail) it.reportEmail else "", reportDescription = "", showCopyrightForm = reportItem.requiresEmail) }
            }
            else -> {
                if (reportItem.reportType != viewModel.uiState.value.userSelectedItem?.reportType) viewModel._uiState.update { it.copy(userSelectedItem = reportItem, reportEmail = if (reportItem.requiresEmail) it.reportEmail else "", reportDescription = "", showCopyrightForm = reportItem.requiresEmail) }
            }
        }
    }
}

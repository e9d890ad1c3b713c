/*
 * One-argument function that applies a report-dialog helper to a fixed ReportViewModel, with
 * classId choosing the helper. Three branches pass edited text, two pass a selected ReportItem,
 * and the last builds a disposable from a DisposableEffectScope. Whatever the helper returns is
 * returned unchanged.
 */
package app.report;

import androidx.compose.runtime.DisposableEffectScope;

import com.callelor.moment.home.page.home.feed.dialog.ReportItem;

import kotlin.jvm.functions.Function1;

public final class ReportLambda implements Function1 {
    /**
     * 0 to 4 pick a specific helper; every other value goes to createDisposable.
     */
    public final int classId;
    public final ReportViewModel $viewModel;

    public ReportLambda(ReportViewModel reportViewModel, int i) {
        this.classId = i;
        this.$viewModel = reportViewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument is cast to the type its branch expects, so a value of the wrong type throws
        // ClassCastException.
        switch (this.classId) {
            case 0:
                // Cases 0 to 2 each pass a String to a different update helper on the same view
                // model.
                return ReportDialogKt.updateReportEmail(this.$viewModel, (String) obj);
            case 1:
                return ReportDialogKt.updateDescriptionFromField(this.$viewModel, (String) obj);
            case 2:
                return ReportDialogKt.updateDescriptionFromEditor(this.$viewModel, (String) obj);
            case 3:
                // Cases 3 and 4 both take a ReportItem but send it to different selection helpers.
                return ReportDialogKt.selectReportItem(this.$viewModel, (ReportItem) obj);
            case 4:
                return ReportDialogKt.selectDescriptionItem(this.$viewModel, (ReportItem) obj);
            // Any classId outside 0 to 4, negative values included, ends here.
            default:
                return ReportDialogKt.createDisposable(this.$viewModel, (DisposableEffectScope) obj);
        }
    }
}

package app.onthisday.report

/** 上报成功。 */
data object Success : ReportOnThisDaySnapshotsUseCase.ReportResult()

package analytics

/** Boolean as a report value: true gives "1", false gives "0" (see [ReportUtils.toReportString]). */
fun Boolean.toReportString(): String = ReportUtils.toReportString(this)

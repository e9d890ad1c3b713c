/*
 * Holds a play source, optional refer ids and an optional callback that maps a string to a report
 * map.
 */
package app.model2

data class FeedsReportContext(
    val playSource: String,
    val referGroupId: String? = null,
    val referReqId: String? = null,
    val reportCallBack: ((String)-> Map<String, String>)? = null
)

package app.report

/** 举报项列表默认 contentType：始终为 null */
object ReportItemNullContentType : (Any?) -> Any? {
    /**
     * Null gives every report row the same content type.
     */
    override fun invoke(item: Any?): Any? = null
}

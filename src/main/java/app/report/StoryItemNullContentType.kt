package app.report

/** 动态列表默认 contentType：始终为 null */
object StoryItemNullContentType : (Any?) -> Any? {
    /**
     * Null gives every story row the same content type.
     */
    override fun invoke(item: Any?): Any? = null
}

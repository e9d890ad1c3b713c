package app.report

/** 用户列表默认 contentType：始终为 null */
object UserItemNullContentType : (Any?) -> Any? {
    /**
     * Null gives every user row the same content type.
     */
    override fun invoke(item: Any?): Any? = null
}

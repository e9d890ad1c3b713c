package com.callelor.moment.home.page.zendario.rolelibrary

/** Content type for every role list item; always null. */
object RoleListContentTypeLambda : (Any?) -> Any? {
    /**
     * Every item shares one content type, so compositions can be reused across all items.
     */
    override fun invoke(item: Any?): Any? = null
}

package com.callelor.moment.home.page.companionandcreator

/**
 * The custom style repositories shared by the style screens, created on first use.
 */
object CustomStyleViewModelSingletons {
    @get:JvmName("lazyCustomStyleRepository")
    private val customStyleRepository by lazy { CustomStyleRepository() }
    @get:JvmName("lazyCustomStyleDetailRepository")
    private val customStyleDetailRepository by lazy { CustomStyleDetailRepository() }

    fun getCustomStyleRepository(): CustomStyleRepository = customStyleRepository

    fun getCustomStyleDetailRepository(): CustomStyleDetailRepository = customStyleDetailRepository
}

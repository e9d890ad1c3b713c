/*
 * Passes lists on to the wrapped collector but drops empty ones.
 */
package com.callelor.moment.home.page.draft

import kotlinx.coroutines.flow.FlowCollector

/**
 * 过滤空列表集合
 */
class NonEmptyListCollector<T>(
    private val downstream: FlowCollector<List<T?>>,
) : FlowCollector<List<T?>> {

    override suspend fun emit(value: List<T?>) {
        // Lists holding only nulls still pass, because only size is checked.
        if (value.isNotEmpty()) {
            downstream.emit(value)
        }
    }
}

/*
 * Fills a lazy list with one LoginMethodListItem row per login option, reading the list from the
 * given State on each invoke. Rows are keyed through LoginTypeKeyMapper, so each login type keeps
 * a stable identity.
 */
package com.callelor.moment.home.page.login

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State
import analytics.PageRecorder
import app.login.LoginTypeItem

class LoginListLazyScope(
    private val listState: State<List<LoginTypeItem>>,
    private val viewModel: LoginViewModel,
    private val reportSink: PageRecorder,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        val items = listState.value
        scope.items(items, key = LoginTypeKeyMapper) { item ->
            LoginMethodListItem(item, viewModel, reportSink)
        }
    }
}

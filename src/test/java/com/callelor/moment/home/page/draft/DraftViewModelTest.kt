/*
 * One test: a signed-in user's cold first load must send a global_chat_group query parameter equal
 * to GlobalChatTestGroup.currentTestGroup(). It waits until firstLoad reaches DraftDiscardAction,
 * then picks that parameter out of the recorded drafts query.
 */
package com.callelor.moment.home.page.draft

import app.account.AccountHelper
import app.globalchat.GlobalChatTestGroup
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitUntil

/** The drafts list's first page as the signed-in user's drafts screen asks the server for it. */
@RunWith(RobolectricTestRunner::class)
class DraftViewModelTest {

    @Test
    fun theFirstPageAsksForTheDraftsOfTheChatTestGroup() {
        LocalServer.serve { path, _ ->
            if (path == "users/story/drafts") """{"code":0,"data":{"drafts":[],"has_next":false,"page":1,"page_size":20}}""" else null
        }
        ConfigHelper.setPrivacyAgree()
        // Signs in as u1, because the load under test is the signed-in user's.
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "t1"))
        val viewModel = DraftViewModel()

        viewModel.startFirstLoad(DraftLoadMode.COLD)

        awaitUntil { viewModel.uiState.value.firstLoad == DraftDiscardAction }
        // Both single calls throw unless exactly one drafts query and exactly one such parameter
        // exist. A query a=1&global_chat_group=g yields "global_chat_group=g".
        val group = LocalServer.queries.single { it.startsWith("users/story/drafts?") }
            .substringAfter('?').split("&").single { it.startsWith("global_chat_group=") }
        assertEquals("global_chat_group=${GlobalChatTestGroup.currentTestGroup()}", group)
    }
}

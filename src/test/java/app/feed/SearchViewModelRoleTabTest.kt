/*
 * Drives SearchViewModel's role tab against a canned character/search reply built by the character
 * and characters helpers. One test checks that found characters reach roleSearch's state. The
 * other strips one character's cover image and checks that the whole page turns into a network
 * error with no roles. selectTab is called before updateQuery so that the query runs on the role
 * tab.
 */
package app.feed

import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.page.zendario.rolelibrary.PageState
import drawable.CommonStrings
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitUntil

/** On the search screen's role tab, typing finds characters on the server. */
@RunWith(RobolectricTestRunner::class)
class SearchViewModelRoleTabTest {

    @Before
    fun agreeToPrivacy() {
        ConfigHelper.setPrivacyAgree()
    }

    @Test
    fun typedQueryOnRoleTabShowsFoundCharacters() {
        LocalServer.serve { path, _ ->
            if (path == "character/search") characters(character("c1", "Kit") + "," + character("c2", "Mog")) else null
        }
        val viewModel = SearchViewModel()
        viewModel.selectTab(SenderType.ROLE)

        viewModel.updateQuery("cat")
        // firstLoadState becomes Content once the first page is accepted.
        awaitUntil { viewModel.roleSearch.stateFlow.value.firstLoadState == PageState.Content }

        assertEquals(listOf("Kit", "Mog"), viewModel.roleSearch.stateFlow.value.roles.map { it.name })
    }

    @Test
    fun pageWithAnIncompleteCharacterIsShownAsAFailure() {
        // c2 lacks its cover image: the whole page is refused, not just that character.
        LocalServer.serve { path, _ ->
            if (path == "character/search") {
                // The removed text includes the trailing comma, so the JSON stays valid while only
                // c2's cover_image_url is dropped.
                characters(character("c1", "Kit") + "," + character("c2", "Mog").replace(""""cover_image_url":"https://img/c2",""", ""))
            } else null
        }
        val viewModel = SearchViewModel()
        viewModel.selectTab(SenderType.ROLE)

        viewModel.updateQuery("cat")
        awaitUntil { viewModel.roleSearch.stateFlow.value.firstLoadState is PageState.Error }

        // The request was made, so the error comes from the reply and not from a missing call.
        assertEquals(true, "character/search" in LocalServer.requests)
        // The error carries the generic network text, not a message from the server.
        assertEquals(PageState.Error(CommonStrings.networkErrorText), viewModel.roleSearch.stateFlow.value.firstLoadState)
        assertEquals(emptyList<String>(), viewModel.roleSearch.stateFlow.value.roles.map { it.name })
    }

    private fun character(id: String, name: String) =
        """{"character_id":"$id","name":"$name","cover_image_url":"https://img/$id","image_count":1,"available":true,""" +
            """"status":"active","visibility":true,"is_official":false,"is_owner":false,"is_self_image":false,"creator_user_id":"u1"}"""

    /**
     * Wraps the comma-joined characters in a single page with has_next false.
     */
    private fun characters(items: String) =
        """{"code":0,"data":{"characters":[$items],"has_next":false}}"""
}

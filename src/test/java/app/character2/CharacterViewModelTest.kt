/*
 * Serves two pages on "project/character/list": the first holds c1 and c2 with has_next and cursor
 * n2, and every later request gets c2 and c3 without has_next. The test checks that initialize
 * shows the first page and allows more, and that loadMoreCharacters appends only c3, since c2 is
 * already listed, and then stops paging.
 */
package app.character2

import app.account.AccountHelper
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitUntil

/** The creator's list of the user's own characters: first page, then the next one by its cursor. */
@RunWith(RobolectricTestRunner::class)
class CharacterViewModelTest {

    @Test
    fun myCharactersLoadAndPageUntilTheCursorEnds() {
        // Counts list requests: the first call gets page one and any later call gets page two.
        val pages = AtomicInteger()
        LocalServer.serve { path, _ ->
            if (path != "project/character/list") null
            else when (pages.incrementAndGet()) {
                1 -> """{"code":0,"data":{"characters":[${character("c1")},${character("c2")}],"has_next":true,"next_cursor":"n2"}}"""
                else -> """{"code":0,"data":{"characters":[${character("c2")},${character("c3")}],"has_next":false}}"""
            }
        }
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "token"))
        val viewModel = CharacterViewModel()

        viewModel.initialize()
        awaitUntil { viewModel.uiState.value.intent is ContentState }
        assertEquals(listOf("c1", "c2"), viewModel.uiState.value.characterItems.map { it.characterId })
        assertTrue(viewModel.uiState.value.canLoadMore)

        viewModel.loadMoreCharacters(auto = true)
        // Waits until the list has grown to at least three entries.
        awaitUntil { viewModel.uiState.value.characterItems.size >= 3 }
        // c2 comes back on both pages but is expected once, in its first position.
        assertEquals(listOf("c1", "c2", "c3"), viewModel.uiState.value.characterItems.map { it.characterId })
        assertFalse(viewModel.uiState.value.canLoadMore)
    }

    private fun character(id: String) =
        """{"character_id":"$id","name":"Name $id","cover_image_url":"https://cdn/$id.png","image_count":1}"""
}

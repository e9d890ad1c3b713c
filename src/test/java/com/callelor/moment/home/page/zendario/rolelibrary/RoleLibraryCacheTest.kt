package com.callelor.moment.home.page.zendario.rolelibrary

import app.account.AccountHelper
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitUntil

/** The signed-in user's role library: their roles load from the server, page after page. */
@RunWith(RobolectricTestRunner::class)
class RoleLibraryCacheTest {

    /**
     * The cache lives as long as the process and keeps the application scope it first saw. Here
     * each test has a new application (and the last one's scope ended with it), so the cache is
     * built again on this application's scope, as a new process would.
     */
    @Before
    fun newProcessCache() {
        val lazy = RoleLibraryCache::class.java.getDeclaredField("cache\$delegate").apply { isAccessible = true }.get(null)
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
            .set(lazy, RoleLibraryViewModel(DefaultRoleRepository(), BaseApplication.appScope))
    }

    @Test
    fun myRolesLoadAndTheNextPageAddsOnlyNewRoles() {
        val pages = AtomicInteger()
        LocalServer.serve { path, _ ->
            when (path) {
                "project/character/categories" -> """{"code":0,"data":{"categories":[{"category_id":"k1","name":"Cats"}]}}"""
                "project/character/list" -> when (pages.incrementAndGet()) {
                    1 -> """{"code":0,"data":{"characters":[${role("r1")},${role("r2")}],"has_next":true,"next_cursor":"c2"}}"""
                    else -> """{"code":0,"data":{"characters":[${role("r2")},${role("r3")}],"has_next":false}}"""
                }
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "token"))

        RoleLibraryCache.activate("u1")
        awaitUntil { RoleLibraryCache.cache.state.value.mineLoadState == PageContentState }
        assertEquals(listOf("r1", "r2"), RoleLibraryCache.cache.state.value.mineRoles.map { it.characterId })

        RoleLibraryCache.loadMoreMine()
        awaitUntil { RoleLibraryCache.cache.state.value.mineRoles.size >= 3 }

        val state = RoleLibraryCache.cache.state.value
        assertEquals(listOf("r1", "r2", "r3"), state.mineRoles.map { it.characterId })
        assertEquals(LoadEndState, state.mineAppendState)
        assertEquals(2, pages.get())
    }

    private fun role(id: String) =
        """{"character_id":"$id","name":"Role $id","cover_image_url":"https://cdn/$id.png","image_count":1,"status":"active"}"""
}

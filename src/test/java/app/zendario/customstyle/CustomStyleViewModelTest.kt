/*
 * Two Robolectric tests drive CustomStyleViewModel against LocalServer, whose handler answers
 * chosen API paths with canned JSON and returns null for any other path. The first reopens draft
 * s1, waits for the state to reach GenerationComplete, then saves it. It checks both the body sent
 * to style/custom/complete and the QuateVikItem handed to the save callback. The second selects
 * one reference image and checks that the style/custom/create answer moves the state to Generating
 * with the server's style id.
 */
package app.zendario.customstyle

import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.zendario.customstyle.data.GenerationComplete
import com.callelor.moment.home.page.zendario.customstyle.data.GenerationStatus
import com.callelor.moment.home.page.zendario.customstyle.data.ReferenceImageItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitOrFail
import testing.awaitUntil

/** A style draft the user reopens is restored from the server and saved under its name. */
@RunWith(RobolectricTestRunner::class)
class CustomStyleViewModelTest {

    @Test
    fun reopenedFinishedDraftIsSavedUnderItsName() {
        // Filled by the server handler; it stays empty unless a complete request arrives, so the
        // body assertion below fails when saving sent nothing.
        var saveBody = ""
        LocalServer.serve { path, body ->
            when (path) {
                "style/draft/detail" -> """{"code":0,"data":{"style_id":"s1","style_show_name":"Ink","status":1}}"""
                "style/custom/complete" -> {
                    saveBody = body
                    """{"code":0,"data":{"style_id":"s1","style_show_name":"Ink","style_icon":"https://cdn/ink.png"}}"""
                }
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        val viewModel = CustomStyleViewModel("p1")

        viewModel.loadDraft("s1")
        // The detail answer carries status 1, and the test expects the loaded draft to end in
        // GenerationComplete before saving is allowed to run.
        awaitUntil { viewModel.uiState.value.generationStatus == GenerationComplete }
        assertEquals("Ink", viewModel.uiState.value.styleName)

        var saved: QuateVikItem? = null
        // The result arrives asynchronously through the callback, so it is polled for instead of
        // read right away.
        viewModel.saveStyle { saved = it }
        awaitUntil { saved != null }

        // The first argument is the failure message, so a failing run prints the body that was
        // actually sent.
        assertTrue(saveBody, saveBody.contains("\"style_id\":\"s1\"") && saveBody.contains("\"style_show_name\":\"Ink\""))
        // Id and icon come from the complete response, not the draft detail; the draft answer
        // carries no icon at all.
        assertEquals("s1", saved?.style_id)
        assertEquals("https://cdn/ink.png", saved?.style_icon)
    }

    @Test
    fun styleCreatedWithoutProjectIdStartsGenerating() {
        LocalServer.serve { path, _ ->
            if (path == "style/custom/create") """{"code":0,"data":{"style_id":"s2","expected_image_count":4}}""" else null
        }
        ConfigHelper.setPrivacyAgree()
        val viewModel = CustomStyleViewModel("p1")

        viewModel.onImagesSelected(listOf(ReferenceImageItem("r1", ImageData(), cdnUrl = "https://cdn/r1.png")))
        awaitOrFail { viewModel.uiState.value.generationStatus is GenerationStatus.Generating }

        assertEquals("s2", viewModel.uiState.value.serverStyleId)
        // The create answer has no project id, so the view model keeps the "p1" it was constructed
        // with.
        assertEquals("p1", viewModel.projectId)
    }
}

/*
 * Handles the "style_draft" deep link. When the URI carries a non-blank style_id, it reads an
 * optional project_id from the JSON payload. It then emits a navigation event that opens the
 * custom style screen and resumes that style. The Boolean result reports whether the link was
 * handled, and Koin comes from the default provider.
 */
package neai

import app.content.type.CustomStyleInitParam
import app.deeplink3.DeepLinkData
import app.navigation2.ContentItem
import app.navigation2.NavigationEvent
import org.koin.core.Koin
import provider.Providers

internal class StyleDraftDeepLinkProcessor : AppComponent {
    public override val enabledFeatures: Set<String> get() {
        return setOf("style_draft")
    }

    public override suspend fun sendRequest(request: DeepLinkData, contentItem: ContentItem?): Boolean {
        val styleId = request.uri.getQueryParameter("style_id")
        // A missing or blank style_id returns false without navigating, so the link stays
        // unhandled.
        if (styleId != null && !styleId.isBlank()) {
            var projectId = ""
            val rawPayload = request.payLoad
            if (rawPayload != null) {
                // A payload that cannot be parsed leaves the project id empty.
                try {
                    val type = AnyMapTypeToken().type
                    val parsed = kqus.GsonUtils.jsonToObj<Map<String, Any>>(rawPayload, type)
                    if (parsed != null) {
                        val extracted = parsed.get("project_id")
                        if (extracted != null) {
                            // Non-string JSON values are turned into text with toString(), and a
                            // missing key keeps the empty default.
                            projectId = extracted.toString()
                        }
                    }
                } catch (_: Exception) {
                }
            }
            val emitEvent = NavigationEvent.NavigateToCustomStyle(
                CustomStyleInitParam(
                    source = "deeplink_style_draft",
                    projectId = projectId,
                    resumeStyleId = styleId))
            ComponentLocator.resolveNavigator(this).emit(emitEvent)
            return true
        }
        return false
    }

    public override fun provide(): Koin {
        return Providers.defaultProvider()
    }
}

/*
 * Turns a meme editor deep link into a navigation event. It reads the template id, source, push
 * id, topic id and optional JSON extras from the URI, fetches the template through the lazily
 * built use case, and then emits NavigateToMemeCreator on the service resolved from
 * ComponentLocator. A missing template id or a failed fetch shows a toast instead of navigating.
 */
package neai

import app.dispatch.StringFormatter
import com.callelor.moment.common.StringResIds
import org.koin.core.Koin
import app.content.type.CustomEntranceInfoFactory
import app.content.type.MemeCreatorInitParam
import app.deeplink3.DeepLinkData
import java.net.URLDecoder
import kqus.GsonUtils
import lacp.LogUtils
import app.navigation2.ContentItem
import app.navigation2.NavigationEvent
import provider.Providers
import app.util2.StringResources
import app.toast.ToastUtils2
import app.meme.usecase.GetMemeTemplateDetailUseCase

// Handles "meditor" deep links: loads the template given by "template_id" and opens the meme editor
class MEditorDeepLinkProcessor : AppComponent {
    
    companion object {
        private const val TAG = "MEditorDeepLinkProcessor"
    }

    /**
     * Built on the first sendRequest call and reused by this instance after that.
     */
    private val getMemeTemplateDetailUseCase by lazy { 
        GetMemeTemplateDetailUseCase() 
    }

    override val enabledFeatures: Set<String> get() = setOf("meditor")

    override suspend fun sendRequest(deepLink: DeepLinkData, currentRoute: ContentItem?): Boolean {
        val uri = deepLink.uri
        
        // Extract parameters from deep link
        val templateId = uri.getQueryParameter("template_id")
        val source = uri.getQueryParameter("source") ?: ""
        val pushUniqueId = uri.getQueryParameter("push_unique_id")
        
        // Parse extras from JSON if provided, and merge push_unique_id into it
        val extras = uri.getQueryParameter("extras")?.let { encodedExtras ->
            val json = URLDecoder.decode(encodedExtras, "UTF-8")
            // By here the value has been URL-decoded a second time, and an invalid escape makes
            // URLDecoder throw out of sendRequest, since nothing here catches it. The TypeToken
            // subclass keeps the Map<String, String> type argument that erasure would drop, so
            // Gson builds a typed map.
            val type = MEditorExtrasTypeToken().type
            GsonUtils.jsonToObj<Map<String, String>>(json, type)
        }?.let { originalExtras ->
            // Merge push_unique_id into extras if it exists
            if (!pushUniqueId.isNullOrBlank()) {
                // Map plus returns a new map in which the query's push_unique_id replaces any same
                // key from extras, e.g. {"a":"1"} with push id p gives
                // {"a":"1","push_unique_id":"p"}.
                originalExtras + mapOf("push_unique_id" to pushUniqueId)
            } else {
                // A blank push id is not merged. When extras is missing or parses to null, the
                // chain below falls back to a map holding only a non-blank push id, or to null.
                originalExtras
            }
        } ?: pushUniqueId?.takeIf { it.isNotBlank() }?.let { 
            // If only pushUniqueId exists, create extras map with it
            mapOf("push_unique_id" to it) 
        }

        val topicId = uri.getQueryParameter("topic_id")
        
        LogUtils.debug(TAG, "Processing meme editor deep link, templateId=$templateId, source=$source, pushUniqueId=$pushUniqueId")


        // This check runs only after extras are parsed, so a bad extras escape fails first. A
        // blank id is the only case that returns false.
        if (templateId.isNullOrBlank()) {
            LogUtils.error(TAG, "Template ID is missing")
            ToastUtils2.shortToast(StringResources.getString(StringResIds.common_template_id_empty))
            return false
        }

        // Fetch template details through the use case
        when (val template = getMemeTemplateDetailUseCase(templateId)) {
            is GetMemeTemplateDetailUseCase.Result2.Success -> {
                StringFormatter.logInfo("Template loaded successfully: ", template.template.id, LogUtils, TAG)

                // Create custom entrance info
                val customEntranceInfo = CustomEntranceInfoFactory.createCustomEntranceInfo(
                    source = source,
                    extras = extras
                )
                
                // Create initialization parameters
                val topicIds = topicId?.takeIf { it.isNotBlank() }?.let { listOf(it) }

                // topicIds is null for a missing or blank topic_id and otherwise a one-item list,
                // e.g. topic_id=7 gives ["7"].
                val initParams = MemeCreatorInitParam(
                    source = source,
                    customEntranceInfo = customEntranceInfo,
                    template = template.template,
                    topicIds = topicIds
                )

                // Navigate to MEditor with initialization parameters
                ComponentLocator.resolveCaService(this)
                    .emit(
                        NavigationEvent.NavigateToMemeCreator(
                            initParam = initParams
                        )
                    )
            }
            is GetMemeTemplateDetailUseCase.Result2.Failed -> {
                // A failed fetch shows the use case's message as a toast but still falls through
                // to return true.
                val msg = template.message
                LogUtils.error(TAG, "Failed to load template: $msg")
                ToastUtils2.shortToast(msg)
            }
        }
        
        // True is returned both after navigating and after a failed fetch.
        return true
    }

    override fun provide(): Koin = Providers.defaultProvider()
}

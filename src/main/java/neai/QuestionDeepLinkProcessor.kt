/*
 * Handles deep links for the "question" feature. It reads the template id, source, push id and
 * URL-encoded JSON extras from the URI, then loads the template through the detail use case. It
 * passes the loaded template to the jump use case, together with an entrance info built from the
 * source and the merged extras. A missing template id or a failed load ends in a toast.
 */
package neai

import com.google.gson.reflect.TypeToken
import com.callelor.moment.common.StringResIds
import org.koin.core.Koin
import app.content.type.CustomEntranceInfoFactory
import kqus.GsonUtils
import app.deeplink3.DeepLinkData
import lacp.LogUtils
import app.meme.usecase.GetMemeTemplateDetailUseCase
import app.meme.usecase.ProcessTemplateJumpParams
import app.meme.usecase.ProcessTemplateJumpUseCase
import app.navigation2.ContentItem
import provider.Providers
import app.util2.StringResources
import app.toast.ToastUtils2

class QuestionDeepLinkProcessor : AppComponent {

    /**
     * Both use cases are built lazily: a link rejected for a missing id never builds either one,
     * and the jump use case is built only after a successful load.
     */
    private val processTemplateJumpUseCase by lazy {
        ProcessTemplateJumpUseCase()
    }

    private val getMemeTemplateDetailUseCase by lazy {
        GetMemeTemplateDetailUseCase()
    }

    /**
     * Feature key this component answers for.
     */
    override val enabledFeatures: Set<String> get() = setOf("question")

    override suspend fun sendRequest(
        request: DeepLinkData,
        contentItem: ContentItem?
    ) = run {
        val uri = request.uri
        val templateId = uri.getQueryParameter("template_id")
        // Source falls back to an empty string, so later calls always get a String.
        val source = uri.getQueryParameter("source") ?: ""
        // 解析 push_unique_id
        val pushUniqueId = uri.getQueryParameter("push_unique_id")
        val extrasJson = uri.getQueryParameter("extras")
        // extras holds a URL-encoded JSON object of string values; it is decoded and parsed into a
        // Map, and stays null when the parameter is absent.
        val extras = extrasJson?.let { json ->
            val decodedJson = java.net.URLDecoder.decode(json, "UTF-8")
            GsonUtils.jsonToObj<Map<String, String>>(decodedJson, object : TypeToken<Map<String, String>>() {}.type)
        }
        // A non-blank push_unique_id is added to the extras, and the right-hand map wins on a
        // duplicate key. For example, extras {"a":"1"} with push id "p9" give
        // {"a":"1","push_unique_id":"p9"}. With no extras the map holds only the push id.
        val finalExtras = if (!pushUniqueId.isNullOrBlank()) {
            (extras ?: emptyMap()) + mapOf("push_unique_id" to pushUniqueId)
        } else {
            extras
        }

        LogUtils.debug(
            TAG,
            "Processing question deep link, templateId=$templateId, source=$source, pushUniqueId=$pushUniqueId"
        )

        // The only path that returns false; it stops before any loading.
        if (templateId.isNullOrBlank()) {
            LogUtils.error(TAG, "Template ID is missing")
            ToastUtils2.shortToast(StringResources.getString(StringResIds.common_template_id_empty))
            return@run false
        }

        val templateResult = getMemeTemplateDetailUseCase(templateId)

        when (templateResult) {
            is GetMemeTemplateDetailUseCase.Result2.Success -> {
                val template = templateResult.template

                LogUtils.debug(TAG, "Template loaded successfully: ${template.id}")

                // Only a successful load leads to the jump; topicIds is passed as null.
                processTemplateJumpUseCase.handleTemplateJump(
                    params = ProcessTemplateJumpParams(
                        source = source,
                        customEntranceInfo = CustomEntranceInfoFactory.createCustomEntranceInfo(source, finalExtras),
                        template = template,
                        topicIds = null
                    )
                )
            }

            is GetMemeTemplateDetailUseCase.Result2.Failed -> {
                LogUtils.error(TAG, "Failed to load template: ${templateResult.message}")
                ToastUtils2.shortToast(templateResult.message)
            }
        }

        // Reached after both the success and the failure branch, so a failed load still returns
        // true.
        return@run true
    }

    override fun provide(): Koin = Providers.defaultProvider()

    companion object {
        private const val TAG = "QuestionDeepLinkProcessor"
    }
}

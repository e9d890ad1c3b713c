/*
 * Handles deep links for the "editor" feature. It reads the project id, source, push id,
 * experiment flag, group and extras from the URI. Unless the user is already on the global chat
 * screen for the same project, it fetches that project's draft and emits navigation to the global
 * chat screen built from the draft. The view model supplier is called only when the current route
 * is a GlobalZenroBexKey. Every path returns true; a failed fetch or a null draft shows a toast
 * and logs instead of navigating.
 */
package neai

import com.callelor.moment.common.bean.base.responseMsg
import org.koin.core.Koin
import app.deeplink3.DeepLinkData
import draft.read.StoryDraftUseCase
import app.content.type.CustomEntranceInfoFactory
import app.globalchat.GlobalZenroBexParamFactory
import app.globalchat.GlobalZenroBexViewModel2
import kqus.GsonUtils
import lacp.LogUtils
import app.navigation2.ContentItem
import app.navigation2.GlobalZenroBexKey
import app.navigation2.NavigationEvent
import provider.Providers
import app.toast.ToastUtils2
import java.net.URLDecoder

/**
 * The supplier may return null, in which case the same-project check below never matches and the
 * draft is fetched.
 */
class EditorDeepLinkProcessor(
    private val getGlobalZenroBexViewModel: () -> GlobalZenroBexViewModel2?
) : AppComponent {
    
    /**
     * Created once per processor and reused for every editor link it handles.
     */
    private val draftRepository = StoryDraftUseCase()
    
    override val enabledFeatures: Set<String> get() = setOf("editor")

    /**
     * Always returns true, including when project_id is missing, so every editor link counts as
     * handled whether or not navigation happens.
     */
    override suspend fun sendRequest(deepLinkData: DeepLinkData, currentRoute: ContentItem?): Boolean {
        val uri = deepLinkData.uri
        LogUtils.debug(TAG, "Processing editor deep link, currentRoute: ${currentRoute?.key}")
        
        val projectId = uri.getQueryParameter("project_id")
        val source = uri.getQueryParameter("source") ?: ""
        val pushUniqueId = uri.getQueryParameter("push_unique_id")
        val globalChatExpParam = uri.getQueryParameter("global_chat_creation_exp")
        // A missing or blank flag counts as treatment, as does "true" in any case. For example,
        // "TRUE" gives treatment, while "false" or "1" does not.
        val isTreatment = globalChatExpParam.isNullOrBlank() ||
            (globalChatExpParam.equals("true", ignoreCase = true))
        // An explicit non-blank group always wins. Otherwise treatment gives "treatment1" and
        // control gives null; for example, flag "false" with no group sends a null group to the
        // fetch and to the param factory.
        val globalChatGroup = uri.getQueryParameter("global_chat_group")?.takeIf { it.isNotBlank() }
            ?: if (isTreatment) "treatment1" else null

        // The query value is URL-decoded again and then parsed as a JSON string-to-string map;
        // with no extras parameter this is null.
        val extras = uri.getQueryParameter("extras")?.let { extrasEncoded ->
            val extrasJson = URLDecoder.decode(extrasEncoded, "UTF-8")
            GsonUtils.jsonToObj<Map<String, String>>(extrasJson, ExtrasMapTypeToken().type)
        }
        // Add push_unique_id to customArgs
        val customArgs = if (!pushUniqueId.isNullOrBlank()) {
            // The push id overrides any "push_unique_id" key from extras. When extras is null,
            // this yields a map holding only the push id.
            extras.orEmpty() + ("push_unique_id" to pushUniqueId)
        } else extras
        
        LogUtils.debug(
            TAG,
            "project_id: $projectId, pushUniqueId: $pushUniqueId, " +
                "globalChatGroup=$globalChatGroup"
        )
        
        // Nothing else runs without a project id: no same-page check, no fetch, no toast.
        if (projectId.isNullOrEmpty()) {
            return true
        }
        
        // Check if current route is GlobalZenroBex and has same projectId
        if (currentRoute is GlobalZenroBexKey) {
            val globalChatViewModel = getGlobalZenroBexViewModel()
            val currentProjectId = globalChatViewModel?.sessionStore?.projectId
            LogUtils.debug(TAG, "Current route is GlobalZenroBex, current projectId: $currentProjectId, target projectId: $projectId")

            // The current screen is left as is only when the ids are equal. If the supplier or its
            // session store yields null, the ids differ and a fresh fetch follows.
            if (currentProjectId == projectId) {
                LogUtils.debug(TAG, "Target projectId matches current GlobalChat projectId, no action needed")
                return true // Stay on current page, no navigation needed
            }
        }
        
        // Fetch draft data for the given project ID
        LogUtils.debug(TAG, "Fetching draft data for project_id: $projectId")
        // The group chosen above is passed both to the fetch and to the navigation params, so both
        // see the same experiment bucket.
        when (val result = draftRepository.execute(projectId, globalChatGroup)) {
            is StoryDraftUseCase.StoryDraftResult.Success -> {
                LogUtils.debug(TAG, "Draft fetch successful, navigating with draft data")
                val response = result.response
                val draftData = response.data
                if (draftData != null) {
                    // customArgs may be null here when neither extras nor a push id were given.
                    val customEntranceInfo = CustomEntranceInfoFactory.createCustomEntranceInfo(source, customArgs)
                    ComponentLocator.resolveNavigator(this).emit(
                        NavigationEvent.NavigateToGlobalZenroBex(
                            GlobalZenroBexParamFactory.fromDraftItem(
                                source,
                                customEntranceInfo,
                                draftData,
                                globalChatGroup
                            )
                        )
                    )
                } else {
                    // A successful response without data is treated like a failure: the user sees
                    // the response message and no navigation is emitted.
                    ToastUtils2.shortToast(response.responseMsg())
                    LogUtils.warn(TAG, "Draft data is null, falling back to project_id navigation")
                }
            }
            is StoryDraftUseCase.StoryDraftResult.Failed -> {
                // On failure the user sees the use case's message and stays on the current screen.
                ToastUtils2.shortToast(result.message)
                LogUtils.warn(TAG, "Draft fetch failed: ${result.message}, falling back to project_id navigation")
            }
        }
        
        return true
    }

    override fun provide(): Koin = Providers.defaultProvider()
    
    companion object {
        private const val TAG = "EditorDeepLinkProcessor"
    }
}

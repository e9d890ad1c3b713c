package app.globalchat2

import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import feature.config.FeatureConfigs
import app.globalchat.ImageUploadBatch
import java.io.File
import java.util.ArrayDeque
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class GlobalZenroBexSession(
    private val isCreationThreeTabRedesignEnabled: () -> Boolean = FeatureConfigs::isCreationThreeTabRedesignEnabled,
) {
    data class HistoryPage(
        val messages: List<WSResponse<*>>,
        val cursor: String?,
        val hasMore: Boolean
    )

    data class PendingSessionAction(
        val scene: String,
        val retry: () -> Unit
    )

    data class StoryboardConfirmRollback(
        val storyboardId: String,
        val activeCardId: String?,
        val isInputEnabled: Boolean,
        val isWaitingAiText: Boolean,
    )

    /**
     * Not retryable unless the caller says so.
     */
    class SessionStateException(
        message: String,
        val retryable: Boolean = false,
    ) : IllegalStateException(message)

    private val creationConfigUseCase = lazy { GlobalChatCreationConfigUseCase() }
    private val creationConfigUseCaseLazy = lazy { GlobalChatCreationConfigUseCase() }
    private val agentVersionLazy = lazy { GlobalChatAgentVersionUseCase() }
    var provider: () -> Store<GlobalChatState, GlobalChatAction> = { GlobalChatStore }

    /**
     * Copy-on-write lets listeners be added or removed while forEach is running. A repeated add is
     * ignored.
     */
    val listeners = CopyOnWriteArraySet<Store.StateListener<GlobalChatState>>()
    private val _inputText = MutableStateFlow("")
    val inputTextFlow = _inputText.asStateFlow()
    private val debugTag: String = UUID.randomUUID().toString()
    var projectId: String = ""
    val pendingActions = ArrayDeque<PendingSessionAction>()
    private val pendingKeys = LinkedHashSet<String>()
    private val fullHistoryResponses = ArrayList<WSResponse<*>>()
    private val bufferedResponses = ArrayList<WSResponse<*>>()
    private val activeIds = LinkedHashSet<String>()
    private val failedRequestIds = LinkedHashSet<String>()
    private val ackedMessageIds = LinkedHashSet<String>()
    private val baseImageCache = LinkedHashMap<String, File>()
    private var sessionRunning = false
    private var generation = 0L
    private var currentSessionId: String? = null
    private var lastHistoryFetchTime: Long = 0L
    private var pendingMessageIds = setOf<String>()

    /**
     * ensureProjectId runs before any upload starts.
     */
    suspend fun uploadPendingImages(
        baseParam: GlobalZenroBexInitParam,
        list: List<File?>
    ) = ensureProjectId(baseParam).let { ImageUploadBatch.uploadPendingImages(list, onUploadStart = BaseImageStartUploadLambda(this)) }

    // Resets the per-session state and keeps the session marked as running while the block executes.
    suspend fun <T> runInSession(block: suspend () -> T): T {
        sessionRunning = true
        // Bumped on every run, so each run has its own value.
        generation += 1
        // Cleared so the listener forwards states from any session until a new id is set.
        currentSessionId = null
        lastHistoryFetchTime = 0L
        store().dispatch { GlobalChatAction.StartSession }
        return try {
            block()
        } finally {
            sessionRunning = false
        }
    }

    private val stateStore = object : Store.StateListener<GlobalChatState> {
        override fun onStateChanged(newState: GlobalChatState, action: Action) {
            // A state whose sessionId differs from a non-empty current id is dropped before both
            // the sync and the listeners. A null or empty id lets every state through.
            currentSessionId?.let {
                if (it.isNotEmpty() && newState.sessionId != it) return
            }
            // The provider store is synced before outside listeners are told. provider is read on
            // each change, so replacing it redirects later syncs.
            provider().dispatch(GlobalChatAction.SyncState(newState))

            listeners.forEach { it.onStateChanged(newState, action) }
        }
    }

}

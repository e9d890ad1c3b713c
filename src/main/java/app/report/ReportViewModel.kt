/*
 * Runs a report dialog for a story, its author, a comment or a user. It keeps the dialog's UI
 * state in a StateFlow, loads the choice lists for the current mode, tracks the selection, e-mail
 * and description, and sends the report. loadReportOptions stores tracking info and callbacks,
 * then routes to initialForStory, initialForAuthorInfo or an inline setup for comments and users;
 * each route resets the selections, launches launchLoadReportItems and logs a panel-show event.
 * submitReport snapshots the state and passes it to sendReport, which picks the request by
 * reportTargetType and runs the submit and dismiss callbacks. clearReportState returns everything
 * to defaults.
 */
package app.report

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.AppLogEventBuilder
import app.config.ConfigManager
import app.feed.usecase.GetReportItemsUseCase
import app.feed.usecase.GetReportUserUseCase
import com.callelor.moment.common.bean.config.CommonConfigData
import com.callelor.moment.home.R
import com.callelor.moment.home.page.home.feed.dialog.ReportItem
import com.callelor.moment.home.page.home.feed.dialog.ReportUiState
import app.config2.ConfigLoader
import app.config2.ConfigLoader.LoadResult
import app.event2.AppEvents
import app.event2.ItemEvent
import json.JsonUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lacp.AppLogger
import app.util2.StringResources
import app.toast.ToastUtils
import drawable.CommonStrings
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.user.ItemReportRequest
import com.callelor.moment.common.bean.user.UserReportRequest
import com.callelor.moment.home.page.storylist.api.StorylistApi

class ReportViewModel : ViewModel() {

    /**
     * Every write goes through update, so each change is applied as a copy of the latest state
     * rather than overwriting edits from another coroutine.
     */
    internal val _uiState = MutableStateFlow(ReportUiState())
    val uiState: StateFlow<ReportUiState> = _uiState.asStateFlow()

    /**
     * Sent as itemType in item reports; the comment and user route forces it back to 1.
     */
    var contentType: Int = 1
    /**
     * Holds the story or item id, or the comment id or user id on the comment and user route;
     * handleItemReported emits nothing when it is null or blank.
     */
    var targetItemId: String? = null
    var parentCommentId: String? = null
    /**
     * When null, both logReportSuccess and logReportPanelShown return without tracking anything.
     */
    var trackingInfo: ReportAnalyticsContext? = null

    /**
     * formMode picks which list loader runs, while reportTargetType picks which request sendReport
     * builds and the report_type label; loadReportOptions sets both, the initialFor methods set
     * only formMode.
     */
    internal var formMode = TargetKind.STORY
    internal var reportTargetType: ReportTarget = ReportTarget.STORY
    /**
     * Set only by initialForAuthorInfo and invoked only after a successful author-input report.
     */
    private var onConfirmed: (() -> Unit)? = null
    /**
     * Called at the end of sendReport, so any early return there (failed response, no selection)
     * leaves the dialog open.
     */
    internal var onDismiss: () -> Unit = {}
    /**
     * Guards logReportPanelShown so the panel-show event is tracked at most once per open; reset
     * in loadReportOptions and clearReportState.
     */
    internal var reportPanelShown = false
    var pendingCallback: ((Any?, Any?) -> Unit)? = null
    var commentId: String? = null
    var userId: String? = null
    /**
     * Comment reports are not sent from here: the chosen item and e-mail are handed to this
     * callback instead.
     */
    private var onCommentReport: ((ReportItem, String) -> Unit)? = null
    private var onSubmitted: (() -> Unit)? = null

    private val getReportItemsUseCase = GetReportItemsUseCase()
    private val getReportUserUseCase = GetReportUserUseCase()

    /**
     * Puts the dialog in STORY mode, stores commentId as parentCommentId and clears the selections
     * and description; itemId defaults to storyId.
     */
    fun initialForStory(
        storyId: String,
        commentId: String?,
        onDismiss: () -> Unit,
        contentType: Int = 1,
        itemId: String = storyId
    ) {
        this.contentType = contentType
        this.targetItemId = itemId
        this.parentCommentId = commentId
        this.formMode = TargetKind.STORY
        this.onDismiss = onDismiss
        // obtaToItems and userReportItems are left as they were, so earlier choices stay visible
        // until loadBothTypeReportItems replaces them.
        _uiState.update {
            it.copy(
                reportMode = TargetKind.STORY,
                commentReportItems = emptyList(),
                storySelectedItem = null,
                userSelectedItem = null,
                commentSelectedItem = null,
                reportDescription = "",
                showDescriptionInput = false
            )
        }
        launchLoadReportItems()
        logReportPanelShown()
    }

    /**
     * AUTHOR_INPUT mode reuses the comment choice list and comment selection; unlike the story
     * route it also clears both story and user lists.
     */
    fun initialForAuthorInfo(
        storyId: String,
        contentType: Int = 1,
        itemId: String = storyId,
        onConfirmed: (() -> Unit)? = null,
        onDismiss: () -> Unit = {}
    ) {
        this.contentType = contentType
        this.targetItemId = itemId
        this.formMode = TargetKind.AUTHOR_INPUT
        this.onConfirmed = onConfirmed
        this.onDismiss = onDismiss
        _uiState.update {
            it.copy(
                reportMode = TargetKind.AUTHOR_INPUT,
                obtaToItems = emptyList(),
                userReportItems = emptyList(),
                commentReportItems = emptyList(),
                storySelectedItem = null,
                userSelectedItem = null,
                commentSelectedItem = null,
                reportDescription = ""
            )
        }
        launchLoadReportItems()
        logReportPanelShown()
    }

    internal fun launchLoadReportItems() {
        // Each call launches a new coroutine in viewModelScope, so loads from repeated opens are
        // not cancelled by later ones.
        viewModelScope.launch {
            when (formMode) {
                TargetKind.STORY -> loadBothTypeReportItems()
                // The second argument is only interpolated into the failure log message.
                TargetKind.USER -> loadSingleTypeReportItems(getReportUserUseCase, "\u7528\u6237")
                TargetKind.COMMENT, TargetKind.AUTHOR_INPUT -> loadCommentReportItems()
            }
        }
    }

    private suspend fun loadBothTypeReportItems() {
        // The two loads run one after the other; a failure on either side leaves that list empty
        // while the other still shows.
        val storyResult = getReportItemsUseCase.execute()
        val userResult = getReportUserUseCase.execute()

        val storyItems = when (storyResult) {
            is LoadResult.Success -> reportItemsOf(storyResult.data)
            is LoadResult.Failure -> {
                AppLogger.logE("\u52a0\u8f7d\u4f5c\u54c1\u4e3e\u62a5\u9009\u9879\u5931\u8d25: ${storyResult.message}", "ReportViewModel")
                emptyList()
            }
        }
        val userItems = when (userResult) {
            is LoadResult.Success -> reportItemsOf(userResult.data)
            is LoadResult.Failure -> {
                AppLogger.logE("\u52a0\u8f7d\u7528\u6237\u4e3e\u62a5\u9009\u9879\u5931\u8d25: ${userResult.message}", "ReportViewModel")
                emptyList()
            }
        }

        // isLoading turns false only after both results are in, and the e-mail whitelist is
        // applied to both lists here.
        _uiState.update {
            it.copy(
                obtaToItems = applyEmailWhitelist(storyItems),
                userReportItems = applyEmailWhitelist(userItems),
                isLoading = false
            )
        }
    }

    private suspend fun loadCommentReportItems() {
        // Reads the cached config first so the list shows at once without waiting for a network
        // round trip.
        val configItems = loadCommentReportItemsFromConfig(ConfigManager.getConfigMemoryCache())
        // If no config entry survives validation, for example every entry has a blank type, the
        // thirteen built-in defaults are shown.
        val items: List<ReportItem> = configItems.ifEmpty { DEFAULT_COMMENT_REPORT_ITEMS }
        val emailItems = items.filter { it.requiresEmail }.map { it.reportType }
        AppLogger.logE("loadCommentReportItems: ${items.size} items, emailItems=$emailItems", "ReportViewModel")

        _uiState.update { it.copy(commentReportItems = items, isLoading = false) }

        // Refresh the comment choices when the config request delivers
        ConfigManager.fetchConfig(ReportCommentRequestCallback(this))
    }

    /**
     * Whatever the use case, the result lands in userReportItems; a failure empties the list
     * rather than keeping stale choices.
     */
    private suspend fun loadSingleTypeReportItems(useCase: ConfigLoader<*>, typeName: String) {
        when (val result = useCase.execute()) {
            is LoadResult.Success -> {
                val items = applyEmailWhitelist(reportItemsOf(result.data))
                _uiState.update { it.copy(userReportItems = items, isLoading = false) }
            }
            is LoadResult.Failure -> {
                _uiState.update { it.copy(userReportItems = emptyList(), isLoading = false) }
                AppLogger.logE("\u52a0\u8f7d${typeName}\u4e3e\u62a5\u9009\u9879\u5931\u8d25: ${result.message}", "ReportViewModel")
            }
        }
    }

    private fun handleItemReported() {
        // A null or blank id means nothing is emitted and the feeds keep the item.
        val itemId = targetItemId?.takeIf { it.isNotBlank() } ?: return

        // The feeds listen for ItemReported and drop the item themselves.
        AppEvents.emit(ItemEvent.ItemReported(contentType, itemId))
    }

    /**
     * Builds a report_success event from trackingInfo; the reason type and text come from the
     * chosen item when they are not blank.
     */
    private fun logReportSuccess(target: ReportTarget, item: ReportItem?) {
        val info = trackingInfo ?: return

        val event = AppLogEventBuilder.create("report_success")
        event.putString("author_id", info.authorId.orEmpty())
        event.putString("current_page", info.currentPage)
        event.putString("report_type", target.label)

        // User reports carry no group_id, matching the panel-show event.
        if (target != ReportTarget.USER) {
            info.groupId?.takeIf { it.isNotBlank() }?.let { event.putString("group_id", it) }
        }

        info.reqId?.takeIf { it.isNotBlank() }?.let { event.putString("req_id", it) }

        if (target == ReportTarget.COMMENT) {
            // If either comment field is missing, the return skips track(), so no success event is
            // sent for that comment report.
            val commentType = info.commentType?.takeIf { it.isNotBlank() } ?: return
            val commentId = info.commentId?.takeIf { it.isNotBlank() } ?: return
            event.putString("comment_type", commentType)
            event.putString("comment_id", commentId)
            info.parentCommentId?.takeIf { it.isNotBlank() }?.let {
                event.putString("parent_comment_id", it)
            }
        }

        item?.reportType?.takeIf { it.isNotBlank() }?.let { event.putString("report_reason", it) }
        item?.reportDesc?.takeIf { it.isNotBlank() }?.let { event.putString("report_text", it) }

        event.track()
    }

    /**
     * Uses reportTargetType, not formMode, for report_type, so it must be set before the
     * initialFor methods call this.
     */
    internal fun logReportPanelShown() {
        if (reportPanelShown) return
        val re = trackingInfo ?: return

        val event = AppLogEventBuilder.create("report_panel_show")
        event.putString("author_id", re.authorId.orEmpty())
        event.putString("current_page", re.currentPage)
        event.putString("report_type", reportTargetType.label)

        if (reportTargetType != ReportTarget.USER) {
            re.groupId?.takeIf { it.isNotBlank() }?.let { event.putString("group_id", it) }
        }

        re.reqId?.takeIf { it.isNotBlank() }?.let { event.putString("req_id", it) }

        if (reportTargetType == ReportTarget.COMMENT) {
            // Returning here skips both track() and the flag below, so a later call can still log
            // the panel once the comment fields are set.
            val commentType = re.commentType?.takeIf { it.isNotBlank() } ?: return
            val commentId = re.commentId?.takeIf { it.isNotBlank() } ?: return
            event.putString("comment_type", commentType)
            event.putString("comment_id", commentId)
            re.parentCommentId?.takeIf { it.isNotBlank() }?.let {
                event.putString("parent_comment_id", it)
            }
        }

        event.track()
        // Set only after track(), so an early return above leaves the event unlogged and the flag
        // false.
        reportPanelShown = true
    }


    /**
     * Sets up the dialog for one target: tracking, callbacks and the item lists to load. A comment
     * report hands the chosen item to [onCommentReport] instead of sending it here.
     */
    fun loadReportOptions(
        trackInfo: ReportAnalyticsContext,
        target: ReportTarget,
        storyId: String?,
        commentId: String?,
        userId: String?,
        onDismiss: () -> Unit,
        onCommentReport: ((ReportItem, String) -> Unit)?,
        onSubmitted: (() -> Unit)?,
    ) {
        // These fields are written before the branch because the setup paths call
        // logReportPanelShown, which reads trackingInfo and reportTargetType.
        trackingInfo = trackInfo
        reportTargetType = target
        reportPanelShown = false
        this.commentId = commentId
        this.userId = userId
        this.onCommentReport = onCommentReport
        this.onSubmitted = onSubmitted
        when (target) {
            ReportTarget.STORY -> initialForStory(storyId.orEmpty(), commentId, onDismiss)
            // onSubmitted becomes onConfirmed here, and sendReport skips onSubmitted for
            // AUTHOR_INPUT, so the callback fires once per successful report.
            ReportTarget.AUTHOR_INPUT -> initialForAuthorInfo(storyId.orEmpty(), onConfirmed = onSubmitted, onDismiss = onDismiss)
            ReportTarget.COMMENT, ReportTarget.USER -> {
                val kind = if (target == ReportTarget.COMMENT) TargetKind.COMMENT else TargetKind.USER
                contentType = 1
                // For comments the target id is the comment id, for users the user id;
                // handleItemReported is not called on these routes.
                targetItemId = if (target == ReportTarget.COMMENT) commentId else userId
                formMode = kind
                this.onDismiss = onDismiss
                _uiState.update {
                    // Builds a fresh state instead of copying, keeping only the story list and the
                    // e-mail typed earlier.
                    ReportUiState(reportMode = kind, obtaToItems = it.obtaToItems, reportEmail = it.reportEmail)
                }
                launchLoadReportItems()
                logReportPanelShown()
            }
        }
    }

    /** Resets the dialog state when it leaves composition, so the next open starts clean. */
    fun clearReportState() {
        // Callbacks and tracking are dropped along with the state, so a closed dialog cannot
        // invoke a stale onCommentReport or onSubmitted.
        _uiState.update { ReportUiState() }
        trackingInfo = null
        reportTargetType = ReportTarget.STORY
        reportPanelShown = false
        onCommentReport = null
        onSubmitted = null
    }

    /** Closes the description or copyright input without changing the selection. */
    fun closeInputPanel() {
        _uiState.update { it.copy(showDescriptionInput = false, showCopyrightForm = false) }
    }

    /**
     * Picks [item] in the list it belongs to. Picking the selected type again keeps the typed
     * text; a new type clears the description and keeps the e-mail only when it needs one.
     */
    fun selectItem(item: ReportItem) {
        val state = _uiState.value
        // Comment and author-input modes keep a single selection, so they use the comment
        // selection logic.
        if (state.reportMode == TargetKind.COMMENT || state.reportMode == TargetKind.AUTHOR_INPUT) {
            selectCommentReportItem(item)
            return
        }
        // An item counts as a story reason only in STORY mode when obtaToItems contains an equal
        // item; every other item, including all in USER mode, sets the user selection.
        val isStoryItem = state.reportMode == TargetKind.STORY && item in state.obtaToItems
        val current = if (isStoryItem) state.storySelectedItem else state.userSelectedItem
        // Comparison is by reportType, so re-picking the same type returns early and keeps the
        // typed description.
        if (item.reportType == current?.reportType) return
        _uiState.update {
            val email = if (item.requiresEmail) it.reportEmail else ""
            if (isStoryItem) {
                it.copy(storySelectedItem = item, reportEmail = email, reportDescription = "", showCopyrightForm = item.requiresEmail)
            } else {
                it.copy(userSelectedItem = item, reportEmail = email, reportDescription = "", showCopyrightForm = item.requiresEmail)
            }
        }
    }

    fun updateEmail(email: String) {
        // Trimmed on every change, so the stored value never has leading or trailing spaces.
        _uiState.update { it.copy(reportEmail = email.trim()) }
    }

    /** Sends the report for the current target; a second tap while sending is ignored. */
    fun submitReport() {
        // The flag is set synchronously before launching, so a second tap on the same thread sees
        // it and returns.
        if (_uiState.value.isSubmitting) return
        _uiState.update { it.copy(isSubmitting = true) }
        // The snapshot is taken once here; edits made while the request is running are not sent.
        val state = _uiState.value
        viewModelScope.launch {
            // The finally block clears isSubmitting on success, failure, an exception or an early
            // return inside sendReport.
            try {
                sendReport(state)
            } catch (e: Exception) {
                AppLogger.logE("submitReport failed: ${e.message}", "ReportViewModel")
                ToastUtils.shortToast(CommonStrings.networkErrorText)
            } finally {
                _uiState.update { it.copy(isSubmitting = false) }
            }
        }
    }

    private suspend fun sendReport(state: ReportUiState) {
        val email = state.reportEmail
        val description = state.reportDescription
        when (reportTargetType) {
            ReportTarget.STORY -> {
                val storyReason = state.storySelectedItem
                val userReason = state.userSelectedItem
                // Story and user reasons go in one request and either may be null; the e-mail is
                // included if either reason needs it, otherwise null.
                val request = ItemReportRequest(
                    itemType = contentType,
                    itemId = targetItemId.orEmpty(),
                    reportType = storyReason?.reportType,
                    reportUserType = userReason?.reportType,
                    content = description,
                    email = if (storyReason?.requiresEmail == true || userReason?.requiresEmail == true) email else null,
                )
                val response = StorylistApi.getInstance().reportItem(request)
                // On failure the server's message is shown and the return skips the callbacks and
                // onDismiss, so the user can retry.
                if (!response.isSuccess()) {
                    ToastUtils.shortToast(response.responseMsg())
                    return
                }
                ToastUtils.shortToast(StringResources.getString(R.string.home_report_success))
                handleItemReported()
                // Picking both a story and a user reason tracks two success events.
                storyReason?.let { logReportSuccess(ReportTarget.STORY, it) }
                userReason?.let { logReportSuccess(ReportTarget.USER, it) }
            }
            ReportTarget.USER -> {
                val userReason = state.userSelectedItem
                // A user report is sent with the stored userId, not targetItemId.
                val request = UserReportRequest(
                    userId = userId.orEmpty(),
                    reportType = userReason?.reportType,
                    content = description,
                    email = if (userReason?.requiresEmail == true) email else null,
                )
                val response = StorylistApi.getInstance().reportUser(request)
                if (!response.isSuccess()) {
                    ToastUtils.shortToast(response.responseMsg())
                    return
                }
                ToastUtils.shortToast(StringResources.getString(R.string.home_report_success))
                logReportSuccess(ReportTarget.USER, userReason)
            }
            ReportTarget.COMMENT -> {
                // Without a selection nothing is sent and the dialog stays open.
                val selected = state.commentSelectedItem ?: return
                // Passes an empty string rather than null when the reason needs no e-mail.
                onCommentReport?.invoke(selected, if (selected.requiresEmail) email else "")
                logReportSuccess(ReportTarget.COMMENT, selected)
            }
            ReportTarget.AUTHOR_INPUT -> {
                val selected = state.commentSelectedItem ?: return
                // The chosen reason travels as userInputReportType, with reportType left unset.
                val request = ItemReportRequest(
                    itemType = contentType,
                    itemId = targetItemId.orEmpty(),
                    content = description,
                    userInputReportType = selected.reportType,
                    email = if (selected.requiresEmail) email else null,
                )
                val response = StorylistApi.getInstance().reportItem(request)
                if (!response.isSuccess()) {
                    ToastUtils.shortToast(response.responseMsg())
                    return
                }
                // Author-input reports show a feedback message rather than the report-success one.
                ToastUtils.shortToast(StringResources.getString(R.string.home_report_feedback_success))
                handleItemReported()
                logReportSuccess(ReportTarget.AUTHOR_INPUT, selected)
                onConfirmed?.invoke()
            }
        }
        // Runs only after a successful path; for AUTHOR_INPUT onSubmitted was already called as
        // onConfirmed.
        if (reportTargetType != ReportTarget.AUTHOR_INPUT) onSubmitted?.invoke()
        onDismiss()
    }

    fun updateDescription(description: String) {
        // A 150-character input keeps its first 120 characters; take counts UTF-16 chars, so a
        // surrogate pair at the limit can be split.
        val trimmedDescription = if (description.length > MAX_DESCRIPTION_LENGTH) {
            description.take(MAX_DESCRIPTION_LENGTH)
        } else {
            description
        }
        _uiState.update { it.copy(reportDescription = trimmedDescription) }
    }

    fun selectCommentReportItem(item: ReportItem) {
        // Matching by reportType makes a repeat tap a no-op that keeps the description and e-mail.
        val isSameType = item.reportType == _uiState.value.commentSelectedItem?.reportType
        if (isSameType) {
            return
        }

        AppLogger.logE("selectCommentReportItem: type=${item.reportType}, desc=${item.reportDesc}, requiresEmail=${item.requiresEmail}", "ReportViewModel")

        _uiState.update {
            it.copy(
                commentSelectedItem = item,
                reportDescription = "",
                reportEmail = if (item.requiresEmail) it.reportEmail else "",
                showDescriptionInput = false,
                showCopyrightForm = item.requiresEmail
            )
        }

        val state = _uiState.value
        AppLogger.logE("selectCommentReportItem: showCopyrightForm=${state.showCopyrightForm}, showDescriptionInput=${state.showDescriptionInput}", "ReportViewModel")
    }

    internal fun loadCommentReportItemsFromConfig(data: CommonConfigData?): ArrayList<ReportItem> {
        // The config value is serialised back to JSON and parsed into ReportItem so any stored
        // shape is read the same way; a missing key yields an empty list.
        val choices = JsonUtils.toList(JsonUtils.toJson(data?.get("report_comment_choices")), ReportItem::class.java)

        return choices.orEmpty().mapNotNullTo(ArrayList()) { item ->
            val type = item.reportType.takeIf(String::isNotBlank) ?: return@mapNotNullTo null
            val desc = item.reportDesc.takeIf(String::isNotBlank) ?: return@mapNotNullTo null
            ReportItem(
                reportDesc = desc,
                reportType = type,
                requiresEmail = type in EMAIL_REQUIRED_TYPES
            )
        }
    }

    /** Config loaders hand back the parsed list untyped. */
    private fun reportItemsOf(data: Any?): List<ReportItem> =
        (data as? List<*>)?.filterIsInstance<ReportItem>().orEmpty()

    companion object {
        // Applied by updateDescription, which cuts longer text to this many characters.
        const val MAX_DESCRIPTION_LENGTH = 120

        // Read by loadCommentReportItemsFromConfig and applyEmailWhitelist; the defaults below set
        // the same two flags by hand.
        private val EMAIL_REQUIRED_TYPES = setOf("rights_infringement", "copyright_infringement")

        // Thirteen fallback comment reasons, used only when config yields none; their labels are
        // read when the companion object is first touched.
        internal val DEFAULT_COMMENT_REPORT_ITEMS = listOf(
            ReportItem(StringResources.getString(R.string.home_report_political_harmful), "political_harmful"),
            ReportItem(StringResources.getString(R.string.home_report_porn), "porn"),
            ReportItem(StringResources.getString(R.string.home_report_fake_rumor), "fake_rumor"),
            ReportItem(StringResources.getString(R.string.home_report_cyber_violence), "cyber_violence"),
            ReportItem(StringResources.getString(R.string.home_report_underage), "underage"),
            ReportItem(StringResources.getString(R.string.home_report_illegal), "illegal"),
            ReportItem(StringResources.getString(R.string.home_report_self_harm), "self_harm"),
            ReportItem(StringResources.getString(R.string.home_report_negative_values), "negative_values"),
            ReportItem(StringResources.getString(R.string.home_report_violence_gore), "violence_gore"),
            ReportItem(StringResources.getString(R.string.home_report_rights_infringement), "rights_infringement", requiresEmail = true),
            ReportItem(StringResources.getString(R.string.home_report_fraud_risk), "fraud_risk"),
            ReportItem(StringResources.getString(R.string.home_report_dislike), "dislike"),
            ReportItem(StringResources.getString(R.string.home_report_copyright), "copyright_infringement", requiresEmail = true)
        )

        // Types that always need a contact e-mail, whatever the server says
        private fun applyEmailWhitelist(items: List<ReportItem>): List<ReportItem> =
            items.map { item ->
                if (item.reportType in EMAIL_REQUIRED_TYPES) item.copy(requiresEmail = true) else item
            }
    }
}

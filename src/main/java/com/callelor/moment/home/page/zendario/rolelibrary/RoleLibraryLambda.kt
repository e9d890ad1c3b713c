/*
 * Runs one of six suspend jobs that share one class. Each constructor fixes `lambdaKind` and packs
 * its arguments into six untyped slots, and `invoke` picks the matching run method, which casts
 * the slots back. The jobs are: loading every role page into a view model's state, gating the
 * custom-style screen, building the album folder list, submitting a report, wiring a web
 * container, and checking an onboarding stage's title. Only kind 2 returns real data. The others
 * return `Unit` and act through the states, callbacks and services they were given.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import account.UserSession
import album.AlbumRepository
import albumbridge.AlbumPickerDelegate
import albumload.AlbumLoadLambda
import app.gallery.AlbumFolder
import albummodel.AlbumMedia
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import zenrobex.ZenroBexViewModel
import zenrobex.buildCustomStyleInitParam
import zenrobex.navigateToCustomStyle
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.user.ItemReportRequest
import com.callelor.moment.common.bean.user.UserReportRequest
import com.callelor.moment.home.R
import com.callelor.moment.home.page.home.feed.dialog.ReportItem
import com.callelor.moment.home.page.storylist.api.StorylistApi
import creatorparam.CreatorInitParam
import creatorweb.CreatorWebViewModel
import customstyle.CustomStyleConfig
import errortext.ErrorText
import jsbridge.AlbumBridgeHandler
import jsbridge.ClipboardBridgeHandler
import jsbridge.CloseBridgeHandler
import jsbridge.DeviceInfoBridgeHandler
import jsbridge.PageInfoBridgeHandler
import jsbridge.ShareBridgeHandler
import jsbridge.StorageBridgeHandler
import jsbridge.ToastBridgeHandler
import jsbridge.TrackEventBridgeHandler
import jsbridge.UserInfoBridgeHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.update
import app.navigation2.AppNavigator
import onboarding.OnboardQuestionnaire
import report.ReportCategory
import report.ReportDialogState
import app.report.ReportTarget
import app.util2.StringResources.getString
import services.ServiceLocator
import kqus.MmkvHelper
import styleselect.StyleSelectState
import app.toast.ToastUtils2.shortToast
import webcontainer.WebContainer

/**
 * The casts back to `MutableState<Boolean>` and function types are unchecked at runtime, because
 * the slots are `Any?`. A slot of the wrong type fails only when its run method reads it.
 */
@Suppress("UNCHECKED_CAST")
class RoleLibraryLambda private constructor(
    private val lambdaKind: Int,
    private var stage: Int,
    private var first: Any?,
    private var second: Any?,
    private var third: Any?,
    private var fourth: Any?,
    private var fifth: Any?,
    private var sixth: Any?
) : suspend (CoroutineScope) -> Any {

    /**
     * Kind 5 slot layout: first questionnaire, second fallbackTitle, third targetTitle, fourth
     * styleSelectState, fifth stageDoneState, sixth nextEnabledState.
     */
    constructor(
        stage: Int,
        questionnaire: OnboardQuestionnaire,
        fallbackTitle: String,
        targetTitle: String,
        styleSelectState: StyleSelectState,
        stageDoneState: MutableState<Boolean>,
        nextEnabledState: MutableState<Boolean>
    ) : this(5, stage, questionnaire, fallbackTitle, targetTitle, styleSelectState, stageDoneState, nextEnabledState)

    /**
     * Kind 1 slots: customStyleRequested, navigator, showAgreementDialog, zenroBexViewModel,
     * creatorState, customStyleConfig.
     */
    constructor(
        customStyleRequested: MutableState<Boolean>,
        showAgreementDialog: MutableState<Boolean>,
        zenroBexViewModel: ZenroBexViewModel,
        creatorState: State<*>,
        stage: Int,
        customStyleConfig: CustomStyleConfig,
        navigator: AppNavigator
    ) : this(1, stage, customStyleRequested, navigator, showAgreementDialog, zenroBexViewModel, creatorState, customStyleConfig)

    /**
     * Kind 0 uses only `second` (tabKey) and `sixth` (viewModel). `stage` is 0 and unused.
     */
    constructor(viewModel: RoleLibraryViewModel, tabKey: String) :
        this(0, 0, null, tabKey, null, null, null, viewModel)

    /**
     * Kind 2 keeps only the repository, in `second`.
     */
    constructor(albumRepository: AlbumRepository) :
        this(2, 0, null, albumRepository, null, null, null, null)

    /**
     * The slot order differs from the parameter order: description goes in `second`, storyReason
     * in `third`, userReason in `fourth`, email in `fifth` and selectedReason in `sixth`.
     */
    constructor(
        reportDialog: ReportDialogState,
        storyReason: ReportItem?,
        userReason: ReportItem?,
        description: String,
        email: String,
        selectedReason: ReportItem?
    ) : this(3, 0, reportDialog, description, storyReason, userReason, email, selectedReason)

    /**
     * The url is the last parameter but is stored in `second`. `stage` is passed on to the
     * page-info handler.
     */
    constructor(
        webViewModel: CreatorWebViewModel,
        initParam: CreatorInitParam,
        navigateToAlbumPicker: (Int) -> Unit,
        webContainer: WebContainer,
        onClose: () -> Unit,
        stage: Int,
        url: String
    ) : this(4, stage, webViewModel, url, initParam, navigateToAlbumPicker, webContainer, onClose)

    /**
     * Any kind other than 0–4 runs kind 5. Only kinds 0 and 2 use the scope, for launching and for
     * cancellation checks.
     */
    override suspend fun invoke(scope: CoroutineScope): Any {
        return when (lambdaKind) {
            0 -> runLambdaZero(scope)
            1 -> runLambdaOne()
            2 -> runLambdaTwo(scope)
            3 -> runLambdaThree()
            4 -> runLambdaFour()
            else -> runLambdaFive()
        }
    }

    /**
     * Attaches the view model first, then registers every bridge handler, and loads the url last.
     * All handlers therefore exist before the page is requested.
     */
    private fun runLambdaFour(): Any {
        val webViewModel = this.first as CreatorWebViewModel
        val initParam = this.third as CreatorInitParam
        val navigateToAlbumPicker = this.fourth as (Int) -> Unit
        webViewModel.attach(initParam, navigateToAlbumPicker)
        val webContainer = this.fifth as WebContainer
        webContainer.addHandler(CloseBridgeHandler(this.sixth as () -> Unit))
        webContainer.addHandler(PageInfoBridgeHandler(stage))
        webContainer.addHandler(ToastBridgeHandler())
        webContainer.addHandler(DeviceInfoBridgeHandler())
        webContainer.addHandler(UserInfoBridgeHandler())
        webContainer.addHandler(TrackEventBridgeHandler())
        webContainer.addHandler(StorageBridgeHandler())
        webContainer.addHandler(ShareBridgeHandler())
        webContainer.addHandler(ClipboardBridgeHandler())
        // The album handler goes through an `AlbumPickerDelegate` built on the same view model
        // that was attached above.
        webContainer.addHandler(AlbumBridgeHandler(AlbumPickerDelegate(webViewModel)))
        val url = this.second as String
        webContainer.loadUrl(url)
        return Unit
    }

    /**
     * Starts the album list load and the total count load together on the IO dispatcher, then
     * awaits both. A failure in either surfaces at its `await`.
     */
    private suspend fun runLambdaTwo(scope: CoroutineScope): Any {
        val albumRepository = this.second as AlbumRepository
        val albumsDeferred = scope.async(Dispatchers.IO, block = AlbumLoadLambda(albumRepository, 8))
        val totalCountDeferred = scope.async(Dispatchers.IO, block = AlbumLoadLambda(albumRepository, 6))
        val albums = albumsDeferred.await() as List<*>
        val totalCount = (totalCountDeferred.await() as Number).toInt()
        // the "recent" folder covers every album and is listed first
        val recentFolder = AlbumFolder(getString(R.string.home_creator_album_recent), "", totalCount, "")
        // The cover load runs only after both results are in. It must yield a non-null
        // `AlbumMedia`, or the cast below throws.
        val cover = withContext(Dispatchers.IO, AlbumLoadLambda(albumRepository, 7))
        recentFolder.cover = cover as AlbumMedia
        // The recent folder always comes first. For example, a total of 120 and three albums give
        // a four-entry list, with 120 as the recent folder's count.
        return listOf(recentFolder) + albums
    }

    /**
     * Follows cursors page by page until `hasMore` is false, collecting all roles. It writes the
     * result, or an error, to `uiState` only while `tabKey` is still the selected tab.
     */
    private suspend fun runLambdaZero(scope: CoroutineScope): Any {
        val tabKey = this.second as String
        val viewModel = this.sixth as RoleLibraryViewModel
        val roles = ArrayList<RoleItem>()
        // The set starts empty and accepts null, so the first request with a null cursor is
        // recorded like any other.
        val requestedCursors = LinkedHashSet<String?>()
        var cursor: String? = null
        // loads every page; a cursor seen before would loop forever, so it ends with an error
        while (true) {
            // A repeated cursor ends the load. For example, the cursors null, "a", "a" stop at the
            // third request with the invalid-cursor error. A page with `hasMore` true but a null
            // `nextCursor` also repeats null and stops here.
            if (!requestedCursors.add(cursor)) {
                if (viewModel.uiState.value.selectedTab == tabKey) {
                    val message = getString(R.string.home_role_library_invalid_cursor)
                    viewModel.uiState.update { it.copy(loadState = LoadError(message)) }
                }
                return Unit
            }
            when (val result = viewModel.repository.fetchRoles(viewModel.roleType, cursor)) {
                is ApiSuccess -> {
                    val page = result.data
                    roles.addAll(page.roles)
                    // `hasMore` alone decides the end. A `nextCursor` on the last page is ignored.
                    if (!page.hasMore) break
                    cursor = page.nextCursor
                }
                is ApiFailure -> {
                    // If the coroutine was cancelled, this throws instead of writing a stale
                    // error.
                    scope.ensureActive()
                    if (viewModel.uiState.value.selectedTab == tabKey) {
                        viewModel.uiState.update { it.copy(loadState = LoadError(result.message)) }
                    }
                    return Unit
                }
            }
        }
        // The same cancellation check runs before the success state is written.
        scope.ensureActive()
        // If the user switched tabs during loading, the roles are dropped without touching the
        // state.
        if (viewModel.uiState.value.selectedTab != tabKey) {
            return Unit
        }
        // The first role with each id is kept. Pages [a, b] and [b, c] become [a, b, c].
        val distinctRoles = roles.distinctBy { it.id }
        viewModel.uiState.update {
            it.copy(roles = distinctRoles, loadState = if (distinctRoles.isEmpty()) LoadEmpty else LoadSuccess)
        }
        return Unit
    }

    /**
     * Branches on the dialog's target type. STORY, USER and AUTHOR_INPUT call the report API.
     * COMMENT only hands the choice to a callback. The `finally` block calls `onSubmitFinished` on
     * every path, including early returns and caught exceptions.
     */
    private suspend fun runLambdaThree(): Any {
        val reportDialog = this.first as ReportDialogState
        val description = this.second as String
        val storyReason = this.third as ReportItem?
        val userReason = this.fourth as ReportItem?
        val email = this.fifth as String
        val selectedReason = this.sixth as ReportItem?
        try {
            when (reportDialog.targetType) {
                ReportTarget.STORY -> {
                    val api = StorylistApi.getInstance()
                    // The email is sent only when the story reason requires it. The user reason's
                    // `requiresEmail` is not consulted here, even though its type is sent.
                    val request = ItemReportRequest(
                        reportDialog.itemId,
                        reportDialog.itemType ?: "",
                        storyReason?.reportType,
                        userReason?.reportType,
                        description,
                        email = if (storyReason != null && storyReason.requiresEmail) email else null
                    )
                    val response = api.reportItem(request)
                    // On success it toasts, marks the item reported, logs each reason that was
                    // chosen and closes the dialog. On failure it only shows the server message,
                    // and the dialog stays open.
                    if (response.isSuccess()) {
                        shortToast(getString(R.string.home_report_success))
                        reportDialog.handleItemReported()
                        if (storyReason != null) {
                            reportDialog.logReportSuccess(ReportCategory.STORY, storyReason)
                        }
                        if (userReason != null) {
                            reportDialog.logReportSuccess(ReportCategory.USER, userReason)
                        }
                        reportDialog.onDismiss()
                    } else {
                        shortToast(response.responseMsg())
                    }
                }
                ReportTarget.USER -> {
                    val api = StorylistApi.getInstance()
                    // Here the email depends on the user reason alone. A null reason sends no
                    // email.
                    val request = UserReportRequest(
                        reportDialog.userId ?: "",
                        userReason?.reportType,
                        description,
                        if (userReason == null || !userReason.requiresEmail) null else email
                    )
                    val response = api.reportUser(request)
                    if (response.isSuccess()) {
                        shortToast(getString(R.string.home_report_success))
                        val userId = reportDialog.userId
                        // Content hiding and the reported mark need a user id. The success log and
                        // the dismiss happen either way.
                        if (userId != null) {
                            ServiceLocator.feedService().hideUserContent(userId)
                            ServiceLocator.relationService().markUserReported(userId)
                        }
                        reportDialog.logReportSuccess(ReportCategory.USER, userReason)
                        reportDialog.onDismiss()
                    } else {
                        shortToast(response.responseMsg())
                    }
                }
                ReportTarget.COMMENT -> {
                    // With no reason selected, nothing happens: no toast, and the dialog stays
                    // open.
                    if (selectedReason != null) {
                        // A reason that requires email needs both the email and the description to
                        // be non-blank.
                        if (selectedReason.requiresEmail && (email.isBlank() || description.isBlank())) {
                            shortToast(getString(R.string.home_report_fill_email_reason))
                            return Unit
                        }
                        // The callback is optional. The dialog is dismissed even when the callback
                        // is null.
                        reportDialog.onCommentReport?.invoke(
                            selectedReason,
                            if (selectedReason.requiresEmail) email else null
                        )
                        reportDialog.onDismiss()
                    }
                }
                ReportTarget.AUTHOR_INPUT -> {
                    // Unlike COMMENT, a missing reason here shows a generic error.
                    if (selectedReason == null) {
                        shortToast(ErrorText.genericErrorMessage())
                        return Unit
                    }
                    if (selectedReason.requiresEmail && (email.isBlank() || description.isBlank())) {
                        shortToast(getString(R.string.home_report_fill_email_reason))
                        return Unit
                    }
                    val api = StorylistApi.getInstance()
                    // The reason goes in `feedbackType`. Both story and user report types are
                    // null.
                    val request = ItemReportRequest(
                        reportDialog.itemId,
                        reportDialog.itemType ?: "",
                        null,
                        null,
                        description,
                        feedbackType = selectedReason.reportType,
                        email = if (selectedReason.requiresEmail) email else null
                    )
                    val response = api.reportItem(request)
                    if (response.isSuccess()) {
                        shortToast(getString(R.string.home_report_feedback_success))
                        reportDialog.handleItemReported()
                        reportDialog.logReportSuccess(ReportCategory.AUTHOR_INPUT, selectedReason)
                        reportDialog.onFeedbackSubmitted?.invoke()
                        reportDialog.onDismiss()
                    } else {
                        shortToast(response.responseMsg())
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception thrown while building or sending a request ends in a generic error
            // toast. The dialog is not dismissed.
            e.printStackTrace()
            shortToast(ErrorText.genericErrorMessage())
        } finally {
            reportDialog.onSubmitFinished()
        }
        return Unit
    }

    /**
     * Acts only when a custom style was requested and the user is logged in. It then either asks
     * for agreement or navigates.
     */
    private fun runLambdaOne(): Any {
        val customStyleRequested = this.first as MutableState<Boolean>
        if (!customStyleRequested.component1()) {
            return Unit
        }
        if (!UserSession.isLoggedIn()) {
            return Unit
        }
        // A missing key counts as not agreed, so first-time users see the agreement dialog.
        if (!MmkvHelper.decodeBool("custom_style_agreed_local", false)) {
            // the user has to agree before custom style opens
            (this.third as MutableState<Boolean>).value = true
        } else {
            // The request flag is cleared only on the navigate path. After the agreement dialog it
            // stays true, so a later run with the agreement saved goes on to navigate.
            customStyleRequested.value = false
            navigateToCustomStyle(
                this.second as AppNavigator,
                buildCustomStyleInitParam(
                    this.fourth as ZenroBexViewModel,
                    this.fifth as State<*>,
                    stage,
                    this.sixth as CustomStyleConfig
                )
            )
        }
        return Unit
    }

    /**
     * Stage 0 or below has no previous question, so nothing changes.
     */
    private fun runLambdaFive(): Any {
        if (stage <= 0) {
            return Unit
        }
        val questionnaire = this.first as OnboardQuestionnaire
        val fallbackTitle = this.second as String
        // the question before this stage decides the title; a missing or blank one falls back
        val question = questionnaire.questions.getOrNull(stage - 1)
        val title = question?.item?.title?.takeIf { !it.isBlank() } ?: fallbackTitle
        // A match sets all three flags to true. A mismatch leaves them as they were and never
        // resets them to false.
        if (title == this.third as String) {
            (this.fifth as MutableState<Boolean>).value = true
            (this.fourth as StyleSelectState).finished.value = true
            (this.sixth as MutableState<Boolean>).value = true
        }
        return Unit
    }

}

package com.callelor.moment.home.page.main.dialog.recommend

import app.account.AccountHelper
import app.dialog3.DialogManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ko.AppLifecycleListener
import ko.LifecycleHelper
import lacp.LogUtils
import app.compose.stability.NavigationStackTracker

object RecommendFriendsDialogController: AppLifecycleListener {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others. Work starts on
     * the main dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    val api: RecommendApi by lazy { RecommendApi.getInstance() }
    @Volatile
    @JvmField
    var isProcessingLogin = false
    @Volatile
    private var pendingFromLogin = false

    init {
        // Register dialog handler
        DialogManager.registerHandler(RecommendFriendsDialogHandler())

        LifecycleHelper.addListener(this)
    }

    override fun onAppStateChanged(isFirstStart: Boolean, isInBackground: Boolean) {
    }

    override fun onAppForeground(isFirstStart: Boolean) {

        // Only proceed if user is already logged in
        if (AccountHelper.isLoggedIn()) {
            // Only a user already logged in at app-ready gets the delayed flow. Otherwise the flow
            // waits for onUserLogin.
            scope.launch { RecommendDialogDelay(isFirstStart).execute() }
        }
    }

    override fun onAppBackground() {
    }

    override fun onPrivacyAgreed() {
    }

    /**
     * Called when user completes login
     * Will trigger dialog flow after login is fully completed
     */
    @JvmStatic
    fun onUserLogin() {
        LogUtils.debug("RecommendFriendsDialog", "onUserLogin")
        // Set before the stack check so that a login seen while the login page is on top is kept.
        // A later tryProcessPendingLogin call, such as from initialize, can then run it.
        pendingFromLogin = true

        // Try to process now unless the login page is still on top of the stack
        if (NavigationStackTracker.currentStack().lastOrNull() != "login") {
            tryProcessPendingLogin()
        }
    }

    /**
     * Try to process pending login event
     * Called from onUserLogin() and initialize()
     */
    @JvmStatic
    fun tryProcessPendingLogin() {
        LogUtils.debug("RecommendFriendsDialog", "tryProcessPendingLogin, pendingFromLogin=$pendingFromLogin, isProcessingLogin=$isProcessingLogin")
        // Clearing the pending flag and setting isProcessingLogin together means repeated calls
        // start at most one fetch.
        if (pendingFromLogin && !isProcessingLogin) {
            isProcessingLogin = true
            pendingFromLogin = false

            // Trigger dialog flow
            scope.launch {
                fetchAndEnqueue()
            }
        }
    }

    // Loads the recommendations and hands them to the dialog queue
    internal fun fetchAndEnqueue() {
        scope.launch {
            // An empty or failed response enqueues nothing.
            RecommendFriendsLoader().loadRecommendUsers()
        }
    }

    override fun initialize() {
        LogUtils.debug("RecommendFriendsDialog", "initialize")
        // Process a login that arrived before initialization
        tryProcessPendingLogin()
    }
}

package com.callelor.moment.home.page.zendario.rolelibrary

import app.account.AccountHelper
import app.account.ResultListener
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.utils.helper.ConfigHelper
import app.config.ConfigManager
import app.config.PageListener
import app.event2.AppEvents
import feature.config.FeatureConfigs
import kotlinx.coroutines.launch
import ko.AppLifecycleListener

object RoleLibraryInitializer : AppLifecycleListener, ResultListener, PageListener {

    private fun canSyncCharacters(): Boolean =
        ConfigHelper.isPrivacyAgreement() &&
            FeatureConfigs.isUserCharacterEnabled() &&
            AccountHelper.isLoggedIn()

    override fun initialize() {
        AccountHelper.addResultListener(this)
        ConfigManager.addListener(this)
        // Changed and Renamed events are each collected in their own job on appScope, which runs
        // on the main dispatcher.
        BaseApplication.appScope.launch {
            AppEvents.events.collect(FirstVariantCollector(SyncCollector()))
        }
        BaseApplication.appScope.launch {
            AppEvents.events.collect(SecondVariantCollector(UpdateCharacterCollector()))
        }
    }

    override fun onAppForeground(isFirstStart: Boolean) {
        // A privacy change keeps the hidden state, while an account change resets it.
        if (!canSyncCharacters()) { RoleLibraryCache.resetCache(); return }
        RoleLibraryCache.activate(AccountHelper.currentUserId(), force = false)
    }

    override fun onResult(userId: String, reset: Boolean) {
        // reset drops the cache even when syncing is allowed.
        if (!canSyncCharacters() || reset) { RoleLibraryCache.resetCache(); return }
        RoleLibraryCache.activate(userId, force = true)
    }

    override fun onDismiss() {
        RoleLibraryCache.resetCache()
    }

    override fun onChanged() {
        // Runs on every config change, not just the first one: the role library switch may have
        // changed, so the cache is dropped or loaded for the current user.
        if (!canSyncCharacters()) { RoleLibraryCache.resetCache(); return }
        RoleLibraryCache.activate(AccountHelper.currentUserId())
    }
}

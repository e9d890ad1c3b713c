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
            FeatureConfigs.isRoleLibraryEnabled() &&
            AccountHelper.isLoggedIn()

    override fun initialize() {
        AccountHelper.addListener(this)
        ConfigManager.addListener(this)
        // Changed events are handled on appScope, while Renamed events are handled on the main
        // scope.
        BaseApplication.appScope.launch {
            AppEvents.events.collect(FirstVariantCollector(SyncCollector()))
        }
        BaseApplication.AppHolder.get().mainScope.launch {
            AppEvents.events.collect(SecondVariantCollector(UpdateCharacterCollector()))
        }
    }

    override fun onAppForeground(isFirstStart: Boolean) {
        // A privacy change keeps the hidden state, while an account change resets it.
        if (!canSyncCharacters()) { RoleLibraryCache.invalidateAll(); return }
        RoleLibraryCache.switchUser(AccountHelper.currentUserId(), resetHiddenState = false)
    }

    override fun onResult(userId: String, reset: Boolean) {
        // reset drops the cache even when syncing is allowed.
        if (!canSyncCharacters() || reset) { RoleLibraryCache.invalidateAll(); return }
        RoleLibraryCache.switchUser(userId, resetHiddenState = true)
    }

    override fun onDismiss() {
        RoleLibraryCache.invalidateAll()
    }

    override fun onChanged() {
        // Runs on every config change, not just the first one.
        BaseApplication.appScope.launch { SyncService.importLocalRoles() }
    }
}

/*
 * Holds at most one RecommendFriendsDialogState for the dialog framework. Enqueue stores it, and
 * dismissRoute clears it only when the ids match.
 */
package com.callelor.moment.home.page.main.dialog.recommend

import app.dialog3.DialogHandler
import app.dialog3.DialogState
import lacp.LogUtils

/**
 * Recommend friends dialog handler
 *
 * Only handles RecommendFriendsDialogState type
 */
class RecommendFriendsDialogHandler : DialogHandler {

    /**
     * Each new enqueue overwrites the earlier state.
     */
    private var currentDialog: RecommendFriendsDialogState? = null

    companion object {
        private const val TAG = "RecommendFriendsDialogHandler"
    }

    override fun getTargetClass(): Class<RecommendFriendsDialogState> {
        return RecommendFriendsDialogState::class.java
    }

    /**
     * States of any other type are ignored without a log.
     */
    override fun enqueue(dialogState: DialogState) {
        if (dialogState is RecommendFriendsDialogState) {
            currentDialog = dialogState
        }
    }

    /**
     * If no dialog is held or the id differs, the stored state is kept and a warning is logged.
     */
    override fun dismissRoute(dialogId: String) {
        if (currentDialog?.id == dialogId) {
            currentDialog = null
        } else {
            LogUtils.w(TAG, "dismiss ignored for $dialogId")
        }
    }
}

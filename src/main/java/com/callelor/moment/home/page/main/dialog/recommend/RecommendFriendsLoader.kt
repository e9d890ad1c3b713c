/*
 * Fetches recommended users through RecommendFriendsDialogController.api and removes the signed-in
 * user from the list. If anyone is left, it builds a RecommendFriendsDialogState and queues it
 * with DialogManager. Both confirm and dismiss tell DialogManager that the current dialog is done,
 * so the queue can move on. A failed fetch is only logged.
 */
package com.callelor.moment.home.page.main.dialog.recommend

import android.text.TextUtils
import app.account.AccountHelper
import app.dialog3.DialogManager
import app.util2.StringResources
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.R
import lacp.LogUtils
import share.RecommendUser

/**
 * Load recommend users and enqueue recommend dialog.
 */
class RecommendFriendsLoader {
    companion object {
        /**
         * Confirming and hiding the dialog report completion the same way.
         */
        fun onDialogShown(dialogId: String) {
            DialogManager.notifyCurrentDialogCompleted(dialogId)
        }

        fun onDialogHidden(dialogId: String) {
            DialogManager.notifyCurrentDialogCompleted(dialogId)
        }

        fun onUserAction(user: RecommendUser) {
            // Nothing to do.
        }
    }

    suspend fun loadRecommendUsers() {
        // Any exception thrown by the request ends up in onFailure. A response with null data goes
        // to onSuccess and results in an empty list.
        runCatching {
            RecommendFriendsDialogController.api.getRecommendUsers()
        }.onSuccess { response ->
            val data = response.data
            // TextUtils.equals handles nulls, so the users [A, me] become [A].
            val users = data?.users.orEmpty().filter {
                !TextUtils.equals(it.userId, AccountHelper.currentUserId())
            }.map { it.toFollowButtonState() }
            if (users.isEmpty()) {
                LogUtils.d("RecommendFriendsDialog", "No recommend users, skip dialog")
                // onSuccess is inline, so this return exits loadRecommendUsers and nothing is
                // queued.
                return
            }
            // The callbacks capture this timestamp id, so the completion they report refers to
            // this exact dialog.
            val dialogId = "recommend_friends_${System.currentTimeMillis()}"
            // Title and desc from the server are used first. When either is null, a string
            // resource is used instead, with the title formatted using the app name. A null token
            // becomes an empty string.
            val dialogState = RecommendFriendsDialogState(
                id = dialogId,
                users = users,
                title = data?.title ?: StringResources.getString(R.string.home_welcome_title, ConfigHelper.getAppName()),
                description = data?.desc ?: StringResources.getString(R.string.home_recommend_friends_desc),
                token = data?.token.orEmpty(),
                onUserActionClick = { user -> onUserAction(user) },
                onConfirm = {
                    onDialogShown(dialogId)
                },
                onDismiss = {
                    onDialogHidden(dialogId)
                }
            )
            DialogManager.enqueueDialog(dialogState)
        }.onFailure { error ->
            LogUtils.e("RecommendFriendsDialog", "fetch recommend users failed: ${error.message}")
        }
    }
}

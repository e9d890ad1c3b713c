package com.callelor.moment.home.page.companionandcreator

import com.callelor.moment.common.bean.base.EmptyBean
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.home.page.zendario.customstyle.data.CustomStyleApi
import com.callelor.moment.home.page.zendario.customstyle.data.DeleteCustomStyleRequest
import com.callelor.moment.home.page.zendario.customstyle.data.RenameCustomStyleRequest
import com.callelor.moment.home.page.zendario.customstyle.data.getInstance
import lacp.AppLogger

/**
 * Changes to one of the user's custom styles. A failed request, or one that throws, is logged
 * and reported as false or null.
 */
class CustomStyleRepository(
    private val api: CustomStyleApi = CustomStyleApi.getInstance(),
) {
    suspend fun deleteCustomStyle(styleId: String): Boolean {
        return try {
            api.deleteCustomStyle(DeleteCustomStyleRequest(styleId)).isSuccess
        } catch (e: Exception) {
            AppLogger.logE("deleteCustomStyle failed: ${e.message}", TAG)
            false
        }
    }

    /** The server's answer on success, null when the rename failed. */
    suspend fun renameCustomStyle(styleId: String, styleShowName: String): EmptyBean? {
        return try {
            val response = api.renameCustomStyle(RenameCustomStyleRequest(styleId, styleShowName))
            if (response.isSuccess) response.data ?: EmptyBean() else null
        } catch (e: Exception) {
            AppLogger.logE("renameCustomStyle failed: ${e.message}", TAG)
            null
        }
    }

    private companion object {
        const val TAG = "CustomStyleRepository"
    }
}

/*
 * Wraps unlocked story draft data as an AssetRecordsSource with a readable toString.
 */
package com.callelor.moment.home.page.userprofile.points.usecase

import com.callelor.moment.common.bean.points.UnlockStoryDraftData

/** 成功 */
data class SuccessResult(val data: UnlockStoryDraftData) : AssetRecordsSource {
    override fun toString(): String = "Success(data=$data)"
}

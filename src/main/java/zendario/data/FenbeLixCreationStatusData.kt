/*
 * Wraps the server's creation-entry status and turns its nullable raw fields into plain flags and
 * one of three known permission states.
 */
package zendario.data

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.upgrade.UpgradeData

data class FenbeLixCreationStatusData(
    @SerializedName("entry_visible")
    private val entryVisible: Boolean? = null,
    @SerializedName("can_create")
    private val canCreate: Boolean? = null,
    @SerializedName("permission_status")
    private val permissionStatus: String? = null,
    @SerializedName("upgrade_info")
    val upgradeInfo: UpgradeData? = null
) {
    /**
     * A missing entry_visible yields false; isCreationAllowed treats can_create the same way.
     */
    val isEntryVisible: Boolean get() = entryVisible == true

    val isCreationAllowed: Boolean get() = canCreate == true

    val normalizedPermissionStatus: String
        get() {
            // " Pending " becomes pending; a null or blank status falls back to approved when
            // can_create is true, else not_applied.
            val resolved = permissionStatus
                ?.trim()
                ?.lowercase()
                ?.takeIf { it.isNotBlank() }
                ?: if (isCreationAllowed) STATUS_APPROVED else STATUS_NOT_APPLIED
            // Unknown values, such as rejected, map to not_applied.
            return when (resolved) {
                STATUS_NOT_APPLIED,
                STATUS_PENDING,
                STATUS_APPROVED -> resolved
                else -> STATUS_NOT_APPLIED
            }
        }

    companion object {
        const val STATUS_NOT_APPLIED = "not_applied"
        const val STATUS_PENDING = "pending"
        const val STATUS_APPROVED = "approved"
    }
}

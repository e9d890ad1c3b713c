/*
 * Holds creator-entry reporting data; an instance made without arguments gets a fresh random id
 * and the current time.
 */
package app.content.type

import java.util.UUID

data class CustomEntranceInfo(
    val shouldReportEnterCreator: Boolean = true,
    val customEntrance: String = "",
    val enterCreatorId: String = UUID.randomUUID().toString(),
    val enterCreatorTimestamp: Long = System.currentTimeMillis(),
    val extras: Map<String, String>? = null,
    val reqId: String? = null,
    val sourceGroupId: String? = null,
)

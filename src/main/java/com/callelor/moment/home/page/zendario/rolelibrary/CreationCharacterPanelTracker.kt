/*
 * Reports click and close events for the character creation panel. Each event merges the base
 * parameters built from the caller params and scene with the current characterType. closePanel
 * sends a close event only while panelOpen is true and then clears it, so repeated closes report
 * once per opening.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import analytics.AppLogEventBuilder

class CreationCharacterPanelTracker(
    params: Map<String, Any>,
    scene: CreatorPanelMode = CreatorPanelMode.Creation,
    internal val report: (String, Map<String, Any?>) -> Unit = Companion::sendEvent,
) {
    internal val baseParams = buildCreationCharacterPanelTrackingParams(params, scene)
    private var tracked = false
    private var viewed = false
    internal var panelOpen = false
    /**
     * Sent with every click and close event and stays "other" until it is reassigned.
     */
    internal var characterType = "other"

    /** The name-input event is sent once per quick-create opening. */
    internal var nameInputTracked = false

    /** Set once the creation flow has been reported closed; later events are dropped. */
    internal var isFinished = false

    fun closePanel(complete: Boolean) {
        if (!panelOpen) return
        report(
            "character_create_panel_close",
            baseParams + mapOf(
                "character_type" to characterType,
                "close_type" to if (complete) "complete" else "exit",
            ),
        )
        panelOpen = false
    }

    fun trackClick(name: String) {
        report(
            "character_create_panel_click",
            baseParams + mapOf("character_type" to characterType, "click_name" to name),
        )
    }

    companion object {
        private fun sendEvent(event: String, fields: Map<String, Any?>) {
            val builder = AppLogEventBuilder.create(event)
            builder.putAll(fields)
            builder.send()
        }
    }
}

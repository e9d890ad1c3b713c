/*
 * Builds and sends click and show analytics events for the music panel and the voice clone
 * character panel. Each method creates an event, copies the creator map in only when it is
 * non-empty, adds optional character fields, then sends the event.
 */
package zendario.audio

import analytics.Analytics
import com.callelor.moment.common.bean.dubbing.DubbingCharacter

/**
 * Analytics events for the music panel and the voice clone character panel.
 */
object PanelAnalytics {

    fun trackMusicPanelClick(
        clickName: String,
        character: DubbingCharacter?,
        creatorBaseMap: Map<String, Any?> = emptyMap()
    ) {
        // Every music panel click carries tab_name "voice" from the start.
        val builder = Analytics.createEvent("music_panel_click", "tab_name", "voice")
        builder.putString("click_name", clickName)
        if (creatorBaseMap.isNotEmpty()) {
            // The cast is unchecked, so null values in the map are not filtered out here.
            @Suppress("UNCHECKED_CAST")
            builder.putAll(creatorBaseMap as Map<String, Any>)
        }
        if (character != null) {
            // When a character is given, a missing name or voice id is sent as an empty string
            // rather than being left out.
            builder.putString("character_name", character.name ?: "")
            builder.putString("voice_id", character.voice?.voiceId ?: "")
        }
        builder.send()
        return
    }

    fun trackValneTroCharacterPanelClick(
        clickName: String,
        creatorBaseMap: Map<String, Any?> = emptyMap(),
        characterName: String? = null
    ) {
        val builder = Analytics.createEvent("voice_clone_character_panel_click", "click_name", clickName)
        @Suppress("UNCHECKED_CAST")
        if (creatorBaseMap.isNotEmpty()) builder.putAll(creatorBaseMap as Map<String, Any>)
        // A null or blank name is left out entirely, unlike the music panel, which sends empty
        // strings.
        if (!characterName.isNullOrBlank()) builder.putString("character_name", characterName)
        builder.send()
    }

    fun trackValneTroCharacterPanelShow(creatorBaseMap: Map<String, Any?> = emptyMap()) {
        // Show events start with no key/value pair, unlike the two click events.
        val builder = Analytics.create("voice_clone_character_panel_show")
        if (creatorBaseMap.isNotEmpty()) {
            @Suppress("UNCHECKED_CAST")
            builder.putAll(creatorBaseMap as Map<String, Any>)
        }
        builder.send()
    }
}

/*
 * Extension functions that pick the creator's starting route from an init param and a feature
 * flag, and mark eligible fresh creations for creation-tab tracking; both routing checks build on
 * shouldStartAtInputStage.
 */
package app.content.type

import app.globalchat.GlobalChatTestGroup
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam

fun GlobalZenroBexInitParam.shouldRouteToBraraFen(
    enabled: Boolean,
): Boolean {
    return enabled &&
        initCharacterCreation == null &&
        baseImageList.isNullOrEmpty() &&
        imageData == null &&
        shouldStartAtInputStage()
}

fun GlobalZenroBexInitParam.shouldStartAtInputStage(): Boolean {
    val chatEntry = chatEntry
    // An available chat entry overrides every other rule, shouldStartWithAddStory included.
    if (chatEntry?.isAvailable() == true) return false
    if (shouldStartWithAddStory) return true
    if (creationMode == ContentType.TEXT &&
        storyContent.isNullOrBlank() &&
        initialCharacterItems.isNullOrEmpty() &&
        initialInputConversationImages.isNullOrEmpty() &&
        draftItem == null
    ) {
        val testGroup = GlobalChatTestGroup.normalizeTestGroup(globalChatGroup)
        return testGroup == "treatment1" || testGroup == "treatment2"
    }
    return false
}

fun GlobalZenroBexInitParam.shouldUseLegacyGlobalChatInputPage(
    enabled: Boolean,
): Boolean {
    // Complements shouldRouteToBraraFen: when the flag is off or a character creation is preset,
    // the legacy page is chosen instead.
    return shouldStartAtInputStage() &&
        (!enabled || initCharacterCreation != null)
}

fun GlobalZenroBexInitParam.withCreationTabTracking(enabled: Boolean): GlobalZenroBexInitParam {
    // A param that is already tracked comes back as is, so repeated calls change nothing.
    if (creationTabTracking || !enabled || draftItem != null) return this
    if (!projectId.isNullOrBlank()) return this
    if (
        initCharacterCreation != null ||
        modifyCharacterItem != null ||
        remixContext != null ||
        !templateId.isNullOrBlank() ||
        !questionSheetId.isNullOrBlank()
    ) {
        return this
    }
    // Only a param with a blank projectId and a projectType of null, 0, 1 or 4 gets a tracking
    // copy, so a type of 2 comes back unchanged.
    return if (projectType in listOf(null, 0, 1, 4)) {
        copy(creationTabTracking = true)
    } else {
        this
    }
}

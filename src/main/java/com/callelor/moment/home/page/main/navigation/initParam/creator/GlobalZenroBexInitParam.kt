/*
 * Holds the optional starting values for an entrance screen as one immutable data class, and hands
 * its source and customEntranceInfo to the EntranceInitParam base constructor. Most fields default
 * to null or false, so a caller sets only what its entry path needs and a reader should treat null
 * as "not supplied".
 */
package com.callelor.moment.home.page.main.navigation.initParam.creator

import androidx.annotation.Keep

import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.user.DraftItem
import com.callelor.moment.common.bean.user.PatternType
import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.common.bean.wss.globalchat.CharacterInitialData
import com.callelor.moment.common.bean.wss.globalchat.ChatEntry
import com.callelor.moment.common.bean.wss.globalchat.ConversationImage
import com.callelor.moment.common.bean.wss.globalchat.RemixContext
import com.callelor.moment.home.page.data.ImageData

import app.content.type.EntranceInitParam
import app.content.type.CustomEntranceInfo
import app.content.type.ContentType
import app.zendario.keys.InputMethod
import app.zendario.form.GlobalChatRoleMentionSubmission
import app.globalchat.GlobalChatTestGroup

@Keep
data class GlobalZenroBexInitParam(
    override val source: String = "",
    override val customEntranceInfo: CustomEntranceInfo = CustomEntranceInfo(),
    val sessionStartSource: String? = null,
    val playFromPage: String? = null,
    val questionSheetId: String? = null,
    val templateId: String? = null,
    val patternType: PatternType? = null,
    val topicIds: List<String>? = null,
    val sourceProjectId: String? = null,
    val projectId: String? = null,
    val projectType: Int? = null,
    val remixContext: RemixContext? = null,
    val baseImageList: List<ImageData>? = null,
    val imageData: ImageData? = null,
    val entryType: Int? = null,
    val localProjectId: String? = null,
    val creationTabTracking: Boolean = false,
    val preSelectedStyleId: String? = null,
    val preSelectedQuateVik: QuateVikItem? = null,
    val storyContent: String? = null,
    val inputMethods: List<String>? = null,
    val creationMode: ContentType? = null,
    val shouldStartWithAddStory: Boolean = false,
    val chatScene: Int? = null,
    val isInteractive: Boolean = false,
    val chatEntry: ChatEntry? = null,
    val globalChatGroup: String = GlobalChatTestGroup.currentTestGroup(),
    val draftItem: DraftItem? = null,
    val initialCharacterItems: List<CharacterItem>? = null,
    val initialRoleMentionSubmission: GlobalChatRoleMentionSubmission? = null,
    val initialInputConversationImages: List<ConversationImage>? = null,
    val initCharacterCreation: CharacterInitialData? = null,
    val modifyCharacterItem: CharacterItem? = null,
    val modifyCharacterReferItems: List<ReferImage>? = null,
    val extras: Map<String, String>? = customEntranceInfo.extras,
    val autoFocusOnInitialKeyboard: Boolean = true,
    val initialInputType: InputMethod? = null,
) : EntranceInitParam(
    source = source,
    customEntranceInfo = customEntranceInfo
)

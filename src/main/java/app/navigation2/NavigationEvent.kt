/*
 * Defines every navigation request the app can emit as a closed set of immutable data classes,
 * each carrying what its destination needs. Most events fall into one of two nested sealed groups:
 * SourceNavigation for events identified by a source string, and InitParamNavigation for events
 * wrapping a single typed init parameter. Four events extend NavigationEvent directly and belong
 * to neither group: the EvleVo push and the replace or remove operations on the back stack.
 * Because every subclass is declared inside this sealed class, a `when` over NavigationEvent can
 * be checked for exhaustiveness, and data-class equality makes two events with equal fields
 * compare equal.
 */
package app.navigation2

import app.content.type.QuateVikPanelInitParam
import app.content.type.CharacterListInitParam
import app.content.type.CustomEntranceInfo
import app.content.type.CustomStyleDetailInitParam
import app.content.type.CustomStyleInitParam
import app.content.type.FenbeLixApplicationInitParam
import app.content.type.FenbeLixIntroInitParam
import app.content.type.MemeCreatorInitParam
import app.content.type.MemeInitParam
import app.content.type.StoryboardEditInitParam
import app.brarotia.OnboardStep
import app.media.MediaKind
import app.evlevo.EvleVoInitParam
import app.state.model.AlbumPickerInitParam
import app.state.model.AvatarCropInitParam
import app.state.model.InspirationAggregationInitParam
import app.state.model.LoginInitParam
import app.state.model.OnThisDayInitParam
import app.state.model.SingleFeedInitParam
import app.state.model.TopicInitParam
import app.state.model.UserInitParam
import androidx.navigation3.runtime.NavKey
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import profile.ProfileOwnerType

sealed class NavigationEvent {
    // Authentication
    data class NavigateToLogin(val initParam: LoginInitParam) : InitParamNavigation()

    // Main Screens
    data class NavigateToSearch(val source: String) : SourceNavigation()
    data class NavigateToHome(val source: String) : SourceNavigation()
    data class NavigateToNotification(val source: String) : SourceNavigation()
    data class NavigateToMe(val source: String) : SourceNavigation()

    // Detail Screens
    data class NavigateToUserProfile(val initParam: UserInitParam) : InitParamNavigation()
    data class NavigateToSingleFeed(val initParam: SingleFeedInitParam) : InitParamNavigation()
    data class NavigateToStoryboardEdit(val initParam: StoryboardEditInitParam) : InitParamNavigation()
    data class NavigateToMemeCreator(val initParam: MemeCreatorInitParam) : InitParamNavigation()
    data class NavigateToMeme(val initParam: MemeInitParam) : InitParamNavigation()
    data class NavigateToOnThisDay(val initParam: OnThisDayInitParam) : InitParamNavigation()
    data class NavigateToFenbeLixIntro(val initParam: FenbeLixIntroInitParam) : InitParamNavigation()
    data class NavigateToFenbeLixApplication(val initParam: FenbeLixApplicationInitParam) : InitParamNavigation()
    data class NavigateToAlbumPicker(val initParam: AlbumPickerInitParam) : InitParamNavigation()
    data class NavigateToAvatarCrop(val initParam: AvatarCropInitParam) : InitParamNavigation()

    // Info screens
    data class NavigateToAbout(val source: String) : SourceNavigation()
    data class NavigateToBusinessCooperation(val source: String) : SourceNavigation()
    data class NavigateToFeedback(val source: String) : SourceNavigation()
    data class NavigateToJoinUs(val source: String) : SourceNavigation()
    data class NavigateToSettings(val source: String) : SourceNavigation()

    // Content creation
    data class NavigateToSelroTo(
        val source: String,
        val customEntranceInfo: CustomEntranceInfo,
        val preSelectedStyleId: String? = null,
        val topicIds: List<String>? = null,
        val initialContentType: MediaKind? = null,
        val initialSelectCharacterItems: List<CharacterItem>? = null,
        val extras: Map<String, String>? = null
    ) : SourceNavigation()
    data class NavigateToGlobalZenroBex(val initParam: GlobalZenroBexInitParam) : InitParamNavigation()
    data class NavigationToStoryList(val initParam: InspirationAggregationInitParam) : InitParamNavigation()
    data class NavigateToCharacterList(val initParam: CharacterListInitParam) : InitParamNavigation()
    data class NavigateToCustomStyle(val initParam: CustomStyleInitParam) : InitParamNavigation()
    data class NavigateToQuateVikPanel(val initParam: QuateVikPanelInitParam) : InitParamNavigation()
    data class NavigateToCustomStyleDetail(val initParam: CustomStyleDetailInitParam) : InitParamNavigation()

    data class NavigateToFriends(val source: String) : SourceNavigation()
    /**
     * tab is nullable but has no default, so every caller must pass it explicitly, even when it is
     * null.
     */
    data class NavigateToFollowList(val source: String, val userId: String, val tab: String?) : SourceNavigation()
    /**
     * profileType has no default, so the sender must always state whose avatar is being previewed.
     */
    data class NavigateToAvatarPreview(
        val source: String,
        val avatarUrl: String,
        val profileType: ProfileOwnerType
    ) : SourceNavigation()
    data class NavigateToDraft(val source: String) : SourceNavigation()
    /**
     * This event is grouped with SourceNavigation even though its name does not start with
     * NavigateTo; handlers matching on the group will receive it too.
     */
    data class HandleCreatorSlideOutToHome(val source: String) : SourceNavigation()
    data class NavigateToTopicTab(val source: String) : SourceNavigation()
    data class NavigateToTopicDetail(val initParam: TopicInitParam) : InitParamNavigation()
    data class NavigateToAccountSettings(val source: String) : SourceNavigation()
    data class NavigateToAccountDelete(val source: String) : SourceNavigation()
    data class NavigateToOnboarding(val source: String) : SourceNavigation()
    /**
     * Only source and onboardingEntrySource are required; a call that omits the rest begins at
     * OnboardStep.PREPARE with no target and no welcome text.
     */
    data class NavigateToBraroTia(
        val source: String,
        val onboardingEntrySource: String,
        val targetKey: ContentItem? = null,
        val welcomeText: String? = null,
        val startStep: OnboardStep = OnboardStep.PREPARE
    ) : SourceNavigation()

    // WebView
    data class NavigateToWebView(val source: String, val url: String, val title: String) : SourceNavigation()

    /**
     * Both fields have defaults, so HandleLoginSuccess() is valid, with an empty source and no
     * target, and any two such default instances are equal.
     */
    data class HandleLoginSuccess(val source: String = "", val targetKey: ContentItem? = null) : SourceNavigation()

    /**
     * This extends NavigationEvent directly, so a handler that matches only the SourceNavigation
     * and InitParamNavigation groups will not catch it.
     */
    data class NavigateToEvleVo(val param: EvleVoInitParam) : NavigationEvent()

    /**
     * Holds navigation3 NavKey values rather than a screen-specific parameter, so it works on
     * back-stack entries of any destination type.
     */
    data class ReplaceNavKey(val oldKey: NavKey, val newKey: NavKey) : NavigationEvent()
    /**
     * Like ReplaceNavKey, this sits outside both groups and names the back-stack entry by its
     * NavKey.
     */
    data class RemoveNavKey(val key: NavKey) : NavigationEvent()
    /**
     * This takes the same parameter type as `NavigateToGlobalZenroBex` but is a separate event,
     * so handlers can tell a replacement from a push.
     */
    data class ReplaceBraraFenWithGlobalChat(val initParam: GlobalZenroBexInitParam) : NavigationEvent()

    /**
     * This declares no members, so code holding only this type cannot read source; it has to match
     * the concrete subclass to get the field.
     */
    sealed class SourceNavigation: NavigationEvent()
    /**
     * This also declares no members, so each subclass's initParam has its own type and can only be
     * read after matching the concrete subclass.
     */
    sealed class InitParamNavigation: NavigationEvent()
}

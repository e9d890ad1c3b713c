package app.navigation2

import app.state.model.AvatarCropInitParam
import app.content.type.MemeCreatorInitParam
import app.content.type.MemeInitParam
import app.content.type.QuateVikPanelInitParam
import app.content.type.CustomStyleDetailInitParam
import app.content.type.CustomStyleInitParam
import app.state.model.AlbumPickerInitParam
import app.state.model.InspirationAggregationInitParam
import app.state.model.LoginInitParam
import app.state.model.OnThisDayInitParam
import app.state.model.SingleFeedInitParam
import app.state.model.TopicInitParam
import app.state.model.UserInitParam
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam

/**
 * Each extension wraps its receiver, unchanged, into the one action type that matches that param
 * type.
 */
fun TopicInitParam.toNavigationAction() = NavigationAction.NavigateToTopicDetail(this)

fun LoginInitParam.toNavigationAction() = NavigationAction.NavigateToLogin(this)

fun OnThisDayInitParam.toNavigationAction() = NavigationAction.NavigateToOnThisDay(this)

fun UserInitParam.toNavigationAction() = NavigationAction.NavigateToUserProfile(this)

fun SingleFeedInitParam.toNavigationAction() = NavigationAction.NavigateToSingleFeed(this)

fun AvatarCropInitParam.toNavigationAction() = NavigationAction.NavigateToAvatarCrop(this)

fun MemeInitParam.toNavigationAction() = NavigationAction.NavigateToMeme(this)

fun MemeCreatorInitParam.toNavigationAction() = NavigationAction.NavigateToMemeCreator(this)

fun AlbumPickerInitParam.toNavigationAction() = NavigationAction.NavigateToAlbumPicker(this)

/**
 * The target here is NavigationToStoryList, so a search for the NavigateTo prefix will not find
 * it.
 */
fun InspirationAggregationInitParam.toNavigationAction() = NavigationAction.NavigationToStoryList(this)

fun QuateVikPanelInitParam.toNavigationAction() = NavigationAction.NavigateToQuateVikPanel(this)

fun CustomStyleInitParam.toNavigationAction() = NavigationAction.NavigateToCustomStyle(this)

fun CustomStyleDetailInitParam.toNavigationAction() = NavigationAction.NavigateToCustomStyleDetail(this)

fun GlobalZenroBexInitParam.toNavigationAction() = NavigationAction.NavigateToGlobalZenroBex(this)

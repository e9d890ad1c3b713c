/*
 * Extension functions that wrap an init param in the matching NavigationEvent value, so a caller
 * holding any of these params can turn it straight into an action, for example to hand to
 * NavigatorDispatcher.emit. Each function is a single constructor call with the receiver as its
 * only argument, so it adds no checks or defaults of its own.
 */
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
 * The return type is inferred from the constructor call, so callers get the concrete event type
 * rather than plain NavigationEvent.
 */
fun TopicInitParam.toNavigationAction() = NavigationEvent.NavigateToTopicDetail(this)

fun LoginInitParam.toNavigationAction() = NavigationEvent.NavigateToLogin(this)

fun OnThisDayInitParam.toNavigationAction() = NavigationEvent.NavigateToOnThisDay(this)

fun UserInitParam.toNavigationAction() = NavigationEvent.NavigateToUserProfile(this)

fun SingleFeedInitParam.toNavigationAction() = NavigationEvent.NavigateToSingleFeed(this)

fun AvatarCropInitParam.toNavigationAction() = NavigationEvent.NavigateToAvatarCrop(this)

fun MemeInitParam.toNavigationAction() = NavigationEvent.NavigateToMeme(this)

fun MemeCreatorInitParam.toNavigationAction() = NavigationEvent.NavigateToMemeCreator(this)

fun AlbumPickerInitParam.toNavigationAction() = NavigationEvent.NavigateToAlbumPicker(this)

/**
 * Inspiration aggregation params map to the story-list event, so the name pattern of the other
 * functions does not hold here.
 */
fun InspirationAggregationInitParam.toNavigationAction() = NavigationEvent.NavigationToStoryList(this)

fun QuateVikPanelInitParam.toNavigationAction() = NavigationEvent.NavigateToQuateVikPanel(this)

fun CustomStyleInitParam.toNavigationAction() = NavigationEvent.NavigateToCustomStyle(this)

fun CustomStyleDetailInitParam.toNavigationAction() = NavigationEvent.NavigateToCustomStyleDetail(this)

/**
 * The GlobalZenroBex param comes from a different package than the others, but it is wrapped the
 * same way.
 */
fun GlobalZenroBexInitParam.toNavigationAction() = NavigationEvent.NavigateToGlobalZenroBex(this)

/*
 * Packs one deferred call into an object: an index picks which of thirty static handlers to run,
 * and the receiver and argument captured at construction are cast and passed to it when invoke
 * runs. Callers build one instance per event and hand it out as a no-argument callback, so call
 * sites with the same shape share one class. Nothing is computed until invoke, and each call
 * reruns the chosen handler with the same two captured objects and returns that handler's result
 * unchanged.
 */
package app.fenbelix;

import android.content.Context;

import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusManager;

import com.callelor.moment.common.bean.push.PushMessageData;
import com.callelor.moment.common.bean.user.BaseStory;
import com.callelor.moment.common.bean.user.DraftCompletionPopUp;
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSearchController;
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSearchState;
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary;

import event.UiEvent;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import settings.SettingsScreenKt;

public final class ActionDispatcher implements Function0 {
   /**
    * Chooses the branch in invoke: 0 to 28 have their own cases, and any other value, negative or
    * larger, runs the search-bar default.
    */
   public final int index;
   /**
    * Typed as Object because its real type depends on index; a wrong pairing is not caught here
    * and throws ClassCastException only when invoke casts it.
    */
   public final Object receiver;
   /**
    * Paired with receiver; in cases 17 and 21 it holds the String and is passed as the first
    * parameter, ahead of the receiver.
    */
   public final Object argument;

   /**
    * General constructor that stores both objects as given, with no checks, so their types must
    * already match the handler that index selects.
    */
   public ActionDispatcher(int index, Object receiver, Object argument) {
      this.index = index;
      this.receiver = receiver;
      this.argument = argument;
   }

   @Override
   public final Object invoke() {
      switch (this.index) {
         case 0:
            return StoryPlayerKt.updateWebViewUrl((FenbeLixWebViewStore2)this.receiver, (String)this.argument);
         case 1:
            return feed.card.StoryImageCardKt.syncPagerPage((PagerState)this.receiver, (feed.card.StoryImagePagerHost)this.argument);
         case 2:
            return app.fenbelix.FenbeLixViewModel.handleEvent((UiEvent)this.receiver, (app.fenbelix.FenbeLixViewModel)this.argument);
         case 3:
            return creator.CreatorScreenKt.onRoleEntrySelected((creator.CreatorViewModel)this.receiver, (com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryEntry)this.argument);
         case 4:
            return creator.CreatorViewModel.applyCreatorUpdate((creator.CreatorViewModel)this.receiver, (creator.CreatorUpdate)this.argument);
         case 5:
            return studio.StudioScreenKt.onTextChanged((gesture.GestureTarget)this.receiver, (String)this.argument);
         case 6:
            return studio.StudioPanelKt.onStateApplied((studio.StudioViewModel)this.receiver, (State)this.argument);
         case 7:
            return studio.StudioPanelKt.onActionConfirmed((studio.StudioViewModel)this.receiver, (Function0)this.argument);
         case 8:
            return studio.StudioPanelKt.onTemplateSelected((model.StoryTemplate)this.receiver, (studio.StudioViewModel)this.argument);
         case 9:
            return canvas.CanvasScreenKt.onPlayerStateChanged((PlayerController)this.receiver, (State)this.argument);
         case 10:
            return gallery.GalleryScreenKt.onMediaItemClick((media.MediaItem)this.receiver, (Function0)this.argument);
         case 11:
            return survey.SurveyScreenKt.onAnswerSelected((profile.ProfileSection)this.receiver, (question.QuestionAnswer)this.argument);
         case 12:
            return onboarding.OnboardingScreenKt.onContinueClick((question.QuestionState)this.receiver, (Function0)this.argument);
         case 13:
            return onboarding.OnboardingPagerKt.onPageChanged((survey.SurveyUiState)this.receiver, (MutableState)this.argument);
         case 14:
            return SettingsScreenKt.onLogoutClick((account.AccountState)this.receiver, (profile.ProfileViewModel)this.argument);
         case 15:
            return SettingsScreenKt.onContactClick((account.AccountState)this.receiver, (Context)this.argument);
         case 16:
            return SettingsScreenKt.onPrivacyChanged((profile.ProfileViewModel)this.receiver, (privacy.PrivacyOption)this.argument);
         case 17:
            // Argument order is reversed here: the String argument goes first and the push data
            // second, so for index 17 the String must be stored as argument, as the String-taking
            // constructor does.
            return push.PushHandlerKt.onPushOpened((String)this.argument, (PushMessageData)this.receiver);
         case 18:
            return profile.ProfileScreenKt.onFollowClick((follow.FollowState)this.receiver, (profile.ProfileViewModel)this.argument);
         case 19:
            return profile.ProfileScreenKt.onHeaderClick((profile.ProfileHeaderState)this.receiver, (profile.ProfileViewModel)this.argument);
         case 20:
            return profile.ProfileScreenKt.onRelationClick((profile.ProfileViewModel)this.receiver, (relation.RelationItem)this.argument);
         case 21:
            // Same reversed order as case 17: the String argument comes before the pop-up data.
            return com.callelor.moment.home.page.main.viewmodel.MainActions.onDraftPopUpClick((String)this.argument, (DraftCompletionPopUp)this.receiver);
         case 22:
            return com.callelor.moment.home.page.main.viewmodel.MainActions.onStoryClick((Function1)this.receiver, (BaseStory)this.argument);
         case 23:
            return draft.DraftScreenKt.onWorkClick((draft.DraftViewModel)this.receiver, (work.WorkItem)this.argument);
         case 24:
            return comment.CommentViewModel.onCommentClick((comment.CommentViewModel)this.receiver, (comment.CommentItem)this.argument);
         case 25:
            return rolepicker.RolePickerKt.onDismiss((rolepicker.RolePickerState)this.receiver, (Function0)this.argument);
         case 26:
            return rolepicker.RolePickerKt.onRoleClick((rolepicker.RolePickerState)this.receiver, (RoleSummary)this.argument);
         case 27:
            return rolegrid.RoleGridKt.onSearch((RoleSearchState)this.receiver, (RoleSearchController)this.argument);
         case 28:
            return rolegrid.RoleGridScrollKt.scrollToTop((LazyGridState)this.receiver, (RoleSearchState)this.argument);
         // Catches index 29 and every value outside 0 to 28, so an unexpected index runs this
         // handler instead of failing, unless a cast fails first.
         default:
            return search.SearchBarKt.onSearchAction((FocusManager)this.receiver, (search.SearchBarState)this.argument);
      }
   }

   /**
    * When the second value is statically a String, Java picks this constructor over the Object
    * one, so that String lands in argument and the third value in receiver; for example new
    * ActionDispatcher(17, s, data) stores s as argument, the order case 17 expects.
    */
   public ActionDispatcher(int index, String argument, Object receiver) {
      this.index = index;
      this.argument = argument;
      this.receiver = receiver;
   }
}

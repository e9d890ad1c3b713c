/*
 * Packages either a comment tap or a share tap on a story card as a no-argument Kotlin function.
 * The constructor that is chosen fixes actionKind: the one taking a CommentViewModel sets 0, and
 * the one taking an Activity sets 1. Both store that object in the shared target field. invoke
 * casts target back and calls StoryFeedActions.onCommentClicked or onShareClicked with the view
 * model, page name, config and the captured x and y positions.
 */
package app.story;

import android.app.Activity;

import app.model2.StoryFeedConfig;

import kotlin.jvm.functions.Function0;

import moment.comment.CommentViewModel;

public final class ActivityLaunchLambda implements Function0 {
   public final int actionKind;
   public final int positionX;
   public final int positionY;
   public final StoryFeedCardViewModel viewModel;
   // Either a CommentViewModel or an Activity, depending on actionKind.
   public final Object target;
   public final String pageName;
   public final StoryFeedConfig config;

   /**
    * Sets actionKind 0 and stores the CommentViewModel as target. The comment model comes last
    * here but second in the other constructor, which keeps the two overloads distinct.
    */
   public ActivityLaunchLambda(StoryFeedCardViewModel viewModel, String pageName, StoryFeedConfig config, int positionX, int positionY, CommentViewModel commentVm) {
      this.actionKind = 0;
      this.viewModel = viewModel;
      this.pageName = pageName;
      this.config = config;
      this.positionX = positionX;
      this.positionY = positionY;
      this.target = commentVm;
   }

   /**
    * Sets actionKind 1 and stores the Activity as target, so invoke takes the share branch.
    */
   public ActivityLaunchLambda(StoryFeedCardViewModel viewModel, Activity shareActivity, String pageName, StoryFeedConfig config, int positionX, int positionY) {
      this.actionKind = 1;
      this.viewModel = viewModel;
      this.target = shareActivity;
      this.pageName = pageName;
      this.config = config;
      this.positionX = positionX;
      this.positionY = positionY;
   }

   @Override
   public final Object invoke() {
      switch (this.actionKind) {
         case 0:
            {
               // The cast holds because only the first constructor sets actionKind 0, and it
               // stores a CommentViewModel. A null target passes the cast and reaches the helper
               // as null.
               CommentViewModel commentVm = (CommentViewModel)this.target;
               return StoryFeedActions.onCommentClicked(this.viewModel, this.pageName, this.config, this.positionX, this.positionY, commentVm);
            }
         default:
            {
               // Branch for actionKind 1, which only the Activity constructor sets.
               Activity activity = (Activity)this.target;
               int x = this.positionX;
               int y = this.positionY;
               return StoryFeedActions.onShareClicked(this.viewModel, activity, this.pageName, this.config, x, y);
            }
      }
   }
}

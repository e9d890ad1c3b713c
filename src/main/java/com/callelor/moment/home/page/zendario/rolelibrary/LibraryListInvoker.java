/*
 * Stands in for one of eighteen list lambdas that each receive the same LazyListState. The classId
 * set at construction chooses which lambda invoke runs, and that lambda's result is returned as
 * is.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.foundation.lazy.LazyListState;

import app.globalchat.GlobalChatRoleQuickRailKt;

import kotlin.jvm.functions.Function0;

public final class LibraryListInvoker implements Function0 {
   public final int classId;
   /**
    * Shared list scroll state, handed to whichever lambda classId selects.
    */
   public final LazyListState listState;

   public LibraryListInvoker(LazyListState listState, int classId) {
      this.classId = classId;
      this.listState = listState;
   }

   // classId selects which list-state lambda this instance stands for.
   @Override
   public final Object invoke() {
      // Values 0 to 16 each pick a named lambda; any other value, whether negative or above 16,
      // runs the timeline list lambda.
      switch (this.classId) {
         case 0:
            return RoleLibraryListKt.RoleLibraryList$lambda$0(this.listState);
         case 1:
            return chatlist.ChatListKt.ChatList$lambda$0(this.listState);
         case 2:
            return comments.CommentListKt.CommentList$lambda$0(this.listState);
         case 3:
            // Case 3 reaches a lambda nested four levels deep inside the camera options row of the
            // quick rail.
            return GlobalChatRoleQuickRailKt.returnCameraOptionsRow$lambda$4$lambda$3$lambda$2$lambda$1(this.listState);
         case 4:
            return feed.FeedListKt.FeedList$lambda$0(this.listState);
         // Pairs 4 and 5, 10 and 11, 13 and 14, and 15 and 16 each share a package but call
         // separate functions.
         case 5:
            return feed.FeedTabsKt.FeedTabs$lambda$0(this.listState);
         case 6:
            return gallery.GalleryListKt.GalleryList$lambda$0(this.listState);
         case 7:
            return inbox.InboxListKt.InboxList$lambda$0(this.listState);
         case 8:
            return messages.MessageListKt.MessageList$lambda$0(this.listState);
         case 9:
            return notifications.NotificationListKt.NotificationList$lambda$0(this.listState);
         case 10:
            return profile.ProfileListKt.ProfileList$lambda$0(this.listState);
         case 11:
            return profile.ProfileTabsKt.ProfileTabs$lambda$0(this.listState);
         case 12:
            return search.SearchResultsKt.SearchResults$lambda$0(this.listState);
         case 13:
            return settings.SettingsListKt.SettingsList$lambda$0(this.listState);
         case 14:
            return settings.SettingsSectionsKt.SettingsSections$lambda$0(this.listState);
         case 15:
            return stories.StoryListKt.StoryList$lambda$0(this.listState);
         case 16:
            return stories.StoryRailKt.StoryRail$lambda$0(this.listState);
         default:
            return timeline.TimelineListKt.TimelineList$lambda$0(this.listState);
      }
   }
}

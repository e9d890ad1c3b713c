/*
 * Turns one Function1 into a no-argument callback shared by many screens. Invoke uses selector to
 * call one of thirty static helpers, passing only the captured action and returning the helper's
 * result. Cases are grouped by the screen that owns the helper: role library, chat, queue, publish
 * settings, friends, home, comments and character traverse.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import app.comment.ui.CommentListKt;
import app.comment.ui.ReplyItemViewKt;
import zendario.input.ZendaRioInputBarKt;
import friends.FriendsPage;
import app.globalchat.GlobalChatAddStorySurfaceKt;
import app.globalchat.GlobalChatConversationCardKt;
import app.home.HomeScreenKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import mers.PublishSettingsDialogKt;
import app.overlay.queue.QueueDialogs;
import app.compose4.GlobalChatStoryTypeSwitchKt;
import traverse.CharacterTraverseKt;

public final class LibraryThunk implements Function0 {
    // Picks which lambda body to run.
    public final int selector;
    public final Function1 action;

    /**
     * The selector is final, so one instance always dispatches to the same helper. The action is
     * the only captured value, and each branch receives it unchanged.
     */
    public LibraryThunk(Function1 function1, int i) {
        this.selector = i;
        this.action = function1;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return RoleLibraryFlowOverlayKt.onLibraryDismissed$lambda$1$lambda$0(this.action);
            // Cases 1 through 4 all go to GlobalChatAddStorySurfaceKt. Case 3 calls
            // runInputBarAction directly rather than one of its lambda helpers.
            case 1:
                return GlobalChatAddStorySurfaceKt.handleInputBarAction$lambda$0(this.action);
            case 2:
                return GlobalChatAddStorySurfaceKt.handleInputBarAction$lambda$1(this.action);
            case 3:
                return GlobalChatAddStorySurfaceKt.runInputBarAction(this.action);
            case 4:
                return GlobalChatAddStorySurfaceKt.runInputBarAction$lambda$5(this.action);
            // Cases 5 through 12 cover GlobalChatConversationCardKt input bar actions, one helper
            // per case, in this order: click, focus, dismiss, cancel edit, select, submit, clear
            // and editing dismiss.
            case 5:
                return GlobalChatConversationCardKt.inputBarClickAction$lambda$1(this.action);
            case 6:
                return GlobalChatConversationCardKt.inputBarFocusAction$lambda$2(this.action);
            case 7:
                return GlobalChatConversationCardKt.inputBarDismissAction$lambda$3(this.action);
            case 8:
                return GlobalChatConversationCardKt.inputBarCancelEditAction$lambda$4(this.action);
            case 9:
                return GlobalChatConversationCardKt.inputBarSelectAction$lambda$5(this.action);
            case 10:
                return GlobalChatConversationCardKt.inputBarSubmitAction$lambda$6(this.action);
            case 11:
                return GlobalChatConversationCardKt.inputBarClearAction$lambda$7(this.action);
            case 12:
                return GlobalChatConversationCardKt.editingInputBarDismiss$lambda$8(this.action);
            // The queue dialog helpers run in reverse: 13 calls item2, 14 calls item1 and 15 calls
            // item0, so a selector must not be read as the item index.
            case 13:
                return QueueDialogs.item2Function$lambda$6(this.action);
            case 14:
                return QueueDialogs.item1Function$lambda$4(this.action);
            case 15:
                return QueueDialogs.item0Function$lambda$2(this.action);
            case 16:
                return GlobalChatStoryTypeSwitchKt.GlobalChatStoryTypeSwitch$lambda$7$lambda$5(this.action);
            case 17:
                return GlobalChatStoryTypeSwitchKt.GlobalChatStoryTypeSwitch$lambda$6$lambda$2(this.action);
            case 18:
                return ZendaRioInputBarKt.ZendaRioInputBar$lambda$0(this.action);
            // Cases 19 to 22 each reach a different PublishSettingsDialog lambda helper with the
            // same action.
            case 19:
                return PublishSettingsDialogKt.PublishSettingsDialog$lambda$5$lambda$0(this.action);
            case 20:
                return PublishSettingsDialogKt.PublishSettingsDialog$lambda$2$lambda$3$lambda$0(this.action);
            case 21:
                return PublishSettingsDialogKt.PublishSettingsDialog$lambda$5$lambda$8$lambda$3(this.action);
            case 22:
                return PublishSettingsDialogKt.PublishSettingsDialog$lambda$2$lambda$5$lambda$3(this.action);
            // Cases 23 and 24 hand the action to the friends tabs and the bottom navigation bar.
            case 23:
                return FriendsPage.FriendsTabs$lambda$0(this.action);
            case 24:
                return HomeScreenKt.BottomNavBar$lambda$0(this.action);
            case 25:
                return CommentListKt.CommentList$lambda$1$lambda$0(this.action);
            case 26:
                return ReplyItemViewKt.ReplyItemView$lambda$11$lambda$4$lambda$0(this.action);
            case 27:
                return CharacterTraverseKt.PostscriptSurface$lambda$3$lambda$2$lambda$0(this.action);
            case 28:
                return CharacterTraverseKt.handlePostscriptAction$lambda$0(this.action);
            // Every selector outside 0 to 28, negatives included, falls through to this
            // PostscriptSurface helper, so no value throws.
            default:
                return CharacterTraverseKt.PostscriptSurface$lambda$5$lambda$2$lambda$1(this.action);
        }
    }
}

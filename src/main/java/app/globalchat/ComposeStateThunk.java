/*
 * Packs the arguments of one of three deferred UI callbacks into a single Function0 so the call
 * can be made later with no arguments. The twelve-argument constructor takes a caller-chosen
 * branch and stores a focus manager, the view model and MutableState values for the two
 * story-description submit paths. The eleven-argument constructor fixes branch 2 and reuses the
 * same Object fields for the feed-card action's player callback, remix objects, texts and
 * navigator. invoke() casts each field back to the type its branch expects and forwards
 * everything, including flag and state1, unchanged.
 */
package app.globalchat;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusManager;

import app.fenbelix.FenbeLixFeedCardKt;
import app.fenbelix.remix.RemixPanelController;
import app.fenbelix.remix.RemixTrackingContext;
import app.model2.InteractiveComicFeedItem;
import app.model2.StoryFeedConfig;
import app.navigation2.AppNavigator;
import app.player.callback.PlayerCallback;

import kotlin.jvm.functions.Function0;

public final class ComposeStateThunk implements Function0 {
   // selects which target invoke() calls; the Object fields hold branch-specific types
   public final int branch ;
   /**
    * Holds a FocusManager in branches 0 and 1 and the PlayerCallback in branch 2.
    */
   public final Object focusManager ;
   public final Object state2 ;
   /**
    * The only state field typed MutableState in both constructors, so every branch passes it on
    * without a cast.
    */
   public final MutableState state1 ;
   public final boolean flag ;
   /**
    * Holds a GlobalZenroBexViewModel2 for branches 0 and 1 and an AppNavigator for branch 2.
    */
   public final Object owner ;
   public final Object state3 ;
   public final Object state4 ;
   public final Object state5 ;
   public final Object state6 ;
   public final Object state7 ;
   public final Object state8 ;

   /**
    * Feed-card constructor with branch fixed at 2, so invoke() always takes the default path. The
    * slots are mapped as playerCallback to focusManager, navigator to owner, and panelController,
    * trackingContext, feedItem, firstText, feedConfig, secondText and thirdText to state2 through
    * state8 in that order.
    */
   public ComposeStateThunk(PlayerCallback playerCallback, boolean flag, RemixPanelController panelController, RemixTrackingContext trackingContext, InteractiveComicFeedItem feedItem, String firstText, StoryFeedConfig feedConfig, String secondText, String thirdText, MutableState state1, AppNavigator navigator) {
      this.branch  = 2;
      this.focusManager  = playerCallback;
      this.flag  = flag;
      this.state2  = panelController;
      this.state3  = trackingContext;
      this.state4  = feedItem;
      this.state5  = firstText;
      this.state6  = feedConfig;
      this.state7  = secondText;
      this.state8  = thirdText;
      this.state1  = state1;
      this.owner  = navigator;
   }

   /**
    * Story-description constructor; invoke() expects branch 0 or 1 here, since any other value
    * sends it to the feed-card path, which casts these fields to types they were not built with.
    */
   public ComposeStateThunk(FocusManager focusManager, MutableState state1, MutableState state2, GlobalZenroBexViewModel2 owner, boolean flag, MutableState state3, MutableState state4, MutableState state5, MutableState state6, MutableState state7, MutableState state8, int branch) {
      this.branch  = branch;
      this.focusManager  = focusManager;
      this.state1  = state1;
      this.state2  = state2;
      this.owner  = owner;
      this.flag  = flag;
      this.state3  = state3;
      this.state4  = state4;
      this.state5  = state5;
      this.state6  = state6;
      this.state7  = state7;
      this.state8  = state8;
   }

   @Override
   public final Object invoke() {
      // Branches 0 and 1 differ only in which submit method they call; both pass state1 and flag
      // straight from the fields and the rest after casting.
      switch(this.branch ) {
         case 0: {
            FocusManager focusManager = (FocusManager)this.focusManager ;
            MutableState state2 = (MutableState)this.state2 ;
            GlobalZenroBexViewModel2 owner = (GlobalZenroBexViewModel2)this.owner ;
            MutableState state3 = (MutableState)this.state3 ;
            MutableState state4 = (MutableState)this.state4 ;
            MutableState state5 = (MutableState)this.state5 ;
            MutableState state6 = (MutableState)this.state6 ;
            MutableState state7 = (MutableState)this.state7 ;
            MutableState state8 = (MutableState)this.state8 ;
            return GlobalZenroBexScreenKt.submitStoryDescriptionEdit(focusManager, this.state1, state2, owner, this.flag, state3, state4, state5, state6, state7, state8);
         }
         case 1: {
            FocusManager focusManager = (FocusManager)this.focusManager ;
            MutableState state2 = (MutableState)this.state2 ;
            GlobalZenroBexViewModel2 owner = (GlobalZenroBexViewModel2)this.owner ;
            MutableState state3 = (MutableState)this.state3 ;
            MutableState state4 = (MutableState)this.state4 ;
            MutableState state5 = (MutableState)this.state5 ;
            MutableState state6 = (MutableState)this.state6 ;
            MutableState state7 = (MutableState)this.state7 ;
            MutableState state8 = (MutableState)this.state8 ;
            return GlobalZenroBexScreenKt.submitStoryDescriptionEdit2(focusManager, this.state1, state2, owner, this.flag, state3, state4, state5, state6, state7, state8);
         }
         // The casts here undo the branch-2 constructor's slot mapping, so changing either side
         // means changing both.
         default: {
            PlayerCallback playerCallback = (PlayerCallback)this.focusManager ;
            RemixPanelController panelController = (RemixPanelController)this.state2 ;
            RemixTrackingContext trackingContext = (RemixTrackingContext)this.state3 ;
            InteractiveComicFeedItem feedItem = (InteractiveComicFeedItem)this.state4 ;
            String firstText = (String)this.state5 ;
            StoryFeedConfig feedConfig = (StoryFeedConfig)this.state6 ;
            String secondText = (String)this.state7 ;
            String thirdText = (String)this.state8 ;
            AppNavigator navigator = (AppNavigator)this.owner ;
            return FenbeLixFeedCardKt.onFeedCardAction(playerCallback, this.flag, panelController, trackingContext, feedItem, firstText, feedConfig, secondText, thirdText, this.state1, navigator);
         }
      }
   }
}

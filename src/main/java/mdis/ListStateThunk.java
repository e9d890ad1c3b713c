/*
 * Defers one of three no-argument actions, each of which stores up to four objects and an int
 * position. Each of the three constructors fixes the id at 0, 1 or 2 and puts its arguments into
 * the Object fields source, target, extra and holder. What those fields mean changes with the id,
 * and invoke casts them back in the matching order. An id of 0 commits a role editor field, 1 runs
 * a footer action with a page recorder and a parameter map, and 2 reports a visible story card.
 */
package mdis;

import androidx.compose.runtime.State;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import analytics.PageRecorder;
import fenvibex.FenviBexViewModel;
import app.story.StoryFeedCardKt2;
import app.obtato.StoryPlaybackTracker;
import app.player.state.PlayerStateHolder;
import selroto.album.widget.FenviBexFooterKt;

public final class ListStateThunk implements Function0 {
   // Selects which target this shared lambda class forwards to.
   public final int id;
   public final Object source;
   public final int position;
   public final Object target;
   public final Object extra;
   public final Object holder;

   /**
    * Fixes id at 2, which invoke serves in its default branch, where position is passed as the
    * second argument to onCardVisible.
    */
   public ListStateThunk(List source, int position, StoryPlaybackTracker target, PlayerStateHolder extra, State holder) {
      this.id = 2;
      this.source = source;
      this.position = position;
      this.target = target;
      this.extra = extra;
      this.holder = holder;
   }

   /**
    * Fixes id at 1, and position is the fourth value both in this constructor and in the
    * footerAction call.
    */
   public ListStateThunk(Function0 source, PageRecorder target, Map extra, int position, FenviBexViewModel holder) {
      this.id = 1;
      this.source = source;
      this.target = target;
      this.extra = extra;
      this.position = position;
      this.holder = holder;
   }

   /**
    * Fixes id at 0. Both target and extra hold Strings, and invoke passes them on either side of
    * position as first, position, second.
    */
   public ListStateThunk(Function2 source, String target, int position, String extra, State holder) {
      this.id = 0;
      this.source = source;
      this.target = target;
      this.position = position;
      this.extra = extra;
      this.holder = holder;
   }

   @Override
   public final Object invoke() {
      switch (this.id) {
         case 0: {
            Function2 handler = (Function2) this.source;
            String first = (String) this.target;
            String second = (String) this.extra;
            State state = (State) this.holder;
            return RoleEditorScreenKt.onFieldCommit(handler, first, this.position, second, state);
         }
         case 1: {
            Function0 action = (Function0) this.source;
            PageRecorder recorder = (PageRecorder) this.target;
            Map params = (Map) this.extra;
            FenviBexViewModel viewModel = (FenviBexViewModel) this.holder;
            return FenviBexFooterKt.footerAction(action, recorder, params, this.position, viewModel);
         }
         default: {
            // Any id other than 0 or 1 reaches this branch, so these casts hold only for instances
            // built with the List constructor.
            List items = (List) this.source;
            StoryPlaybackTracker tracker = (StoryPlaybackTracker) this.target;
            PlayerStateHolder player = (PlayerStateHolder) this.extra;
            State state = (State) this.holder;
            return StoryFeedCardKt2.onCardVisible(items, this.position, tracker, player, state);
         }
      }
   }
}

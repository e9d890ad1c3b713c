/*
 * Defers one of three calls until invoke: opening a story's detail, reporting a story click, or
 * aalz with a selectable, a layout and a Lazy. start and end are passed through in that order in
 * every branch, and the chosen call's result is returned as is.
 */
package feed.card;

import androidx.compose.foundation.text.selection.SelectableInfo;
import androidx.compose.foundation.text.selection.SelectionAdjustmentKt;
import androidx.compose.foundation.text.selection.SelectionLayout;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

import model.StoryConfig;
import app.model2.StoryFeedItem;

/**
 * The same fields hold different types depending on index. Cases 0 and 1 use StoryFeedItem, String and
 * StoryConfig. Index 2 uses SelectableInfo, SelectionLayout and Lazy.
 */
public final class SelectionThunk implements Function0 {
   public final int index;
   public final Object receiver;
   public final int start;
   public final int end;
   public final Object argument;
   public final Object lazy;

   /**
    * Takes its index from the caller, which must be 0 or 1; any other value reaches the default
    * branch, where casting the StoryFeedItem to SelectableInfo fails.
    */
   public SelectionThunk(StoryFeedItem receiver, String argument, StoryConfig lazy, int start, int end, int index) {
      this.index = index;
      this.receiver = receiver;
      this.argument = argument;
      this.lazy = lazy;
      this.start = start;
      this.end = end;
   }

   /**
    * Always sets index 2, so the default branch gets the types it casts to.
    */
   public SelectionThunk(SelectableInfo receiver, int start, int end, SelectionLayout argument, Lazy lazy) {
      this.index = 2;
      this.receiver = receiver;
      this.start = start;
      this.end = end;
      this.argument = argument;
      this.lazy = lazy;
   }

   @Override
   public final Object invoke() {
      switch (this.index) {
         case 0:
            return StoryImageCardKt.openStoryDetail((StoryFeedItem)this.receiver, (String)this.argument, (StoryConfig)this.lazy, this.start, this.end);
         case 1:
            return StoryImageCardKt.reportStoryClick((StoryFeedItem)this.receiver, (String)this.argument, (StoryConfig)this.lazy, this.start, this.end);
         default:
            SelectableInfo info = (SelectableInfo)this.receiver;
            SelectionLayout layout = (SelectionLayout)this.argument;
            Lazy resolver = (Lazy)this.lazy;
            return SelectionAdjustmentKt.aalz(info, this.start, this.end, layout, resolver);
      }
   }
}

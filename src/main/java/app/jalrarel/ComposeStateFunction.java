/*
 * Packs up to seven captured values into one Function1 that runs one of four Compose-related
 * callbacks, picked by a label the chosen constructor fixes. Label 0 sends a creator request
 * against the UI state, label 1 builds tab items in a lazy list scope, and labels 2 and 3 set up
 * disposable effects. invoke casts the generic fields back to the types its branch needs and
 * appends its single argument last.
 */
package app.jalrarel;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.callelor.moment.common.bean.wss.base.WSRequest;

import java.util.List;

import kotlin.jvm.functions.Function1;

import app.globalchat.GlobalZenroBexUiState;
import app.playback.DubbingPlaybackViewModel;
import app.obtato.StoryPlaybackTracker;
import app.story.StoryFeedCardKt2;
import app.fenbelix.FenbeLixFeedCardKt;
import zendario.input.BraraFenBarKt;

public final class ComposeStateFunction implements Function1 {
   /**
    * Only the constructors set this, to 0, 1, 2 or 3; invoke treats any value other than 0, 1 or 2
    * as the label-3 case.
    */
   public final int label;
   /**
    * Field names do not follow call position: labels 1, 2 and 3 pass sixth right after second, and
    * label 3 passes first after sixth, so check each branch before reordering.
    */
   public final Object first;
   public final Object second;
   public final Object third;
   public final Object fourth;
   /**
    * Its position differs per label: fifth argument for label 0, second for label 1, first for
    * labels 2 and 3.
    */
   public final boolean inputBarVisible;
   public final Object fifth;
   public final Object sixth;

   public ComposeStateFunction(final String first, final String second, final ZendaRioController third, final Integer fourth, final boolean inputBarVisible, final WSRequest fifth, final String sixth) {
      this.label = 0;
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
      this.inputBarVisible = inputBarVisible;
      this.fifth = fifth;
      this.sixth = sixth;
   }

   public ComposeStateFunction(final List first, final boolean inputBarVisible, final Function1 second, final Function1 sixth, final Function1 third, final Function1 fourth, final Function1 fifth) {
      this.label = 1;
      this.first = first;
      this.inputBarVisible = inputBarVisible;
      this.second = second;
      this.sixth = sixth;
      this.third = third;
      this.fourth = fourth;
      this.fifth = fifth;
   }

   /**
    * Overloads are told apart by parameter types: this one, with a MutableState then a
    * DubbingPlaybackViewModel, gives label 3, while the all-State one below gives label 2.
    */
   public ComposeStateFunction(final boolean inputBarVisible, final MutableState second, final DubbingPlaybackViewModel sixth, final String first, final StoryPlaybackTracker third, final State fourth, final State fifth) {
      this.label = 3;
      this.inputBarVisible = inputBarVisible;
      this.second = second;
      this.sixth = sixth;
      this.first = first;
      this.third = third;
      this.fourth = fourth;
      this.fifth = fifth;
   }

   public ComposeStateFunction(final boolean inputBarVisible, final State first, final State second, final State sixth, final State third, final State fourth, final State fifth) {
      this.label = 2;
      this.inputBarVisible = inputBarVisible;
      this.first = first;
      this.second = second;
      this.sixth = sixth;
      this.third = third;
      this.fourth = fourth;
      this.fifth = fifth;
   }

   @Override
   public final Object invoke(Object p0) {
      // A field or argument of the wrong type for the chosen label fails with ClassCastException
      // here, not when the object is built.
      switch (this.label) {
         case 0:
            return ZendaRioController.sendCreatorRequest((String)this.first, (String)this.second, (ZendaRioController)this.third, (Integer)this.fourth, this.inputBarVisible, (WSRequest)this.fifth, (String)this.sixth, (GlobalZenroBexUiState)p0);
         case 1:
            return BraraFenBarKt.buildTabItems((List)this.first, this.inputBarVisible, (Function1)this.second, (Function1)this.sixth, (Function1)this.third, (Function1)this.fourth, (Function1)this.fifth, (LazyListScope)p0);
         case 2:
            return FenbeLixFeedCardKt.registerWebViewEffect(this.inputBarVisible, (State)this.first, (State)this.second, (State)this.sixth, (State)this.third, (State)this.fourth, (State)this.fifth, (DisposableEffectScope)p0);
         default:
            return StoryFeedCardKt2.disposableStateEffect(this.inputBarVisible, (MutableState)this.second, (DubbingPlaybackViewModel)this.sixth, (String)this.first, (StoryPlaybackTracker)this.third, (State)this.fourth, (State)this.fifth, (DisposableEffectScope)p0);
      }
   }
}

/*
 * Holds three Object slots and an int for one of six single-argument actions chosen by branch:
 * applying a finished generation, filling a reference or role-search grid, submitting a rating,
 * resolving role mentions or watching playback state. Invoke casts the slots back to the types its
 * branch needs and adds the incoming argument last. Two constructors fix the branch; the other two
 * take it from the caller, who must then supply slots whose types match that branch's casts.
 */
package zendario.generation;

import androidx.compose.foundation.lazy.grid.LazyGridScope;
import androidx.compose.runtime.State;

import com.callelor.moment.common.bean.zendario.QuateVikDraftInfo;
import com.callelor.moment.home.page.zendario.data.RoleItem;
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSearchController;
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSearchState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import app.chat.GlobalZenroBexInput;
import loxs.ReferenceScreensKt;
import app.home.generation.GenerationFeature;
import globalchat.CreatorInputState;
import app.zendario.keys.ImageActionState;
import app.zendario.keys.Rating;
import player.PlayerStateBundle;
import app.rolesearch.ui.RoleSearchWidgets;
import app.story.StoryFeedCardKt2;
import app.obtato.StoryPlaybackTracker;

// Single-argument lambda whose body is selected by branch; captured values are held in argA, argB, argC and count.
public final class CreatorActionLambda implements Function1 { public final int branch; public final Object argA; public final Object argB; public final Object argC; public final int count; public Object invoke(Object arg) {
      // The default covers branch 5 and any unmatched branch, since two constructors accept the
      // branch unchecked.
      switch (this.branch) {
         case 0: {
            QuateVikDraftInfo draftInfo = (QuateVikDraftInfo) arg;
            return BackgroundQuateVikGenManager.applyGenerationFinished((String) this.argA, (String) this.argB, (List) this.argC, this.count, draftInfo);
         }
         case 1: {
            LazyGridScope scope = (LazyGridScope) arg;
            // Branch 1 passes argC before count and the two function slots.
            return ReferenceScreensKt.buildReferenceGrid((List) this.argC, this.count, (Function1) this.argA, (Function0) this.argB, scope);
         }
         case 2: {
            // Unboxing throws NullPointerException if the argument is null; count is always passed
            // as a plain int.
            boolean value = (Boolean) arg;
            return GenerationFeature.submitFeedbackResult((GenerationFeature) this.argA, (Rating) this.argB, this.count, (ImageActionState) this.argC, value);
         }
         case 3: {
            CreatorInputState inputState = (CreatorInputState) arg;
            return GlobalZenroBexInput.applyRoleMentions((RoleItem) this.argA, (ArrayList) this.argB, (List) this.argC, this.count, inputState);
         }
         case 4: {
            StoryPlaybackTracker tracker = (StoryPlaybackTracker) arg;
            return StoryFeedCardKt2.observeStateChanges(this.count, (State) this.argA, (State) this.argB, (PlayerStateBundle) this.argC, tracker);
         }
         default: {
            LazyGridScope scope = (LazyGridScope) arg;
            return RoleSearchWidgets.buildSearchGridItems((RoleSearchState) this.argA, (Function3) this.argB, this.count, (RoleSearchController) this.argC, scope);
         }
      }
   }

   /**
    * Branch 4: count and two State slots feed the playback-observation handler along with the
    * tracker.
    */
   public CreatorActionLambda(int count, State argA, State argB, PlayerStateBundle argC) {
      this.branch = 4;
      this.count = count;
      this.argA = argA;
      this.argB = argB;
      this.argC = argC;
   }

   /**
    * With this constructor argB must be a Serializable: branch 0 casts it to String and branch 3
    * to ArrayList, both of which satisfy that type.
    */
   public CreatorActionLambda(Object argA, Serializable argB, List argC, int count, int branch) {
      this.branch = branch;
      this.argA = argA;
      this.argB = argB;
      this.argC = argC;
      this.count = count;
   }

   public CreatorActionLambda(List argC, int count, Function1 argA, Function0 argB) {
      this.branch = 1;
      this.argC = argC;
      this.count = count;
      this.argA = argA;
      this.argB = argB;
   }

   /**
    * Both int parameters precede the slots here; swapping count and branch would silently pick
    * another branch.
    */
   public CreatorActionLambda(int count, int branch, Object argA, Object argB, Object argC) {
      this.branch = branch;
      this.argA = argA;
      this.argB = argB;
      this.count = count;
      this.argC = argC;
   }
}

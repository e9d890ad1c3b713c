/*
 * Packs the arguments for one of three zero-argument callbacks into a single Function0 object:
 * confirming a voice delete, confirming a voice rename, or starting a story-feed card animation.
 * Each constructor fixes kind and spreads its arguments over the shared fields, some held as
 * Object. invoke casts each field back to the type its constructor stored there and forwards
 * everything to the matching function. It returns that function's result unchanged.
 */
package app.dorderel;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import java.util.Map;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.bijq_2;

import app.zendario.DeleteCloneVoiceUseCase;
import app.zendario.RenameCloneVoiceUseCase;

import app.model2.StoryFeedConfig;
import app.model2.StoryFeedParams;

import app.story.StoryFeedCardKt2;

public final class LazyStateThunk implements Function0 {
   // 选择由哪个构造函数创建，决定 invoke 调用的目标
   public final int kind;
   public final String name;
   public final Object action;
   public final bijq_2 scope;
   public final MutableState state;
   public final Object animation;
   public final Object item;
   public final Object useCase;
   public final Object extra;
   public final Object sourceMap;

   /**
    * Rename variant (kind 1). The second MutableState goes into sourceMap and the Map into
    * animation, so the slot names don't match what they hold here. invoke casts these same slots
    * back in the same positions.
    */
   public LazyStateThunk(String name, Function0 action, bijq_2 scope, MutableState state, MutableState sourceMap, RenameCloneVoiceUseCase useCase, String item, String extra, Map animation) {
      this.kind = 1;
      this.name = name;
      this.action = action;
      this.scope = scope;
      this.state = state;
      this.sourceMap = sourceMap;
      this.useCase = useCase;
      this.item = item;
      this.extra = extra;
      this.animation = animation;
   }

   /**
    * Delete variant (kind 0). The Map is kept in animation and the trailing String in sourceMap,
    * and invoke reads these exact slots.
    */
   public LazyStateThunk(String name, Function0 action, bijq_2 scope, MutableState state, Map animation, String item, DeleteCloneVoiceUseCase useCase, String extra, String sourceMap) {
      this.kind = 0;
      this.name = name;
      this.action = action;
      this.scope = scope;
      this.state = state;
      this.animation = animation;
      this.item = item;
      this.useCase = useCase;
      this.extra = extra;
      this.sourceMap = sourceMap;
   }

   public LazyStateThunk(StoryFeedParams item, String name, StoryFeedConfig extra, bijq_2 scope, State sourceMap, State action, Animatable animation, MutableFloatState useCase, MutableState state) {
      this.kind = 2;
      this.item = item;
      this.name = name;
      this.extra = extra;
      this.scope = scope;
      this.sourceMap = sourceMap;
      this.action = action;
      this.animation = animation;
      this.useCase = useCase;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      // The constructors only ever set kind to 0, 1 or 2, so default serves kind 2. Moving an
      // argument to a different slot in any constructor means changing the matching cast below, or
      // the call throws ClassCastException.
      switch (this.kind) {
         case 0:
            return VoiceOverlays.confirmDelete(this.name, (Function0)this.action, this.scope, this.state, (Map)this.animation, (String)this.item, (DeleteCloneVoiceUseCase)this.useCase, (String)this.extra, (String)this.sourceMap);
         case 1:
            return ModifyVoiceNameOverlayKt.confirmRename(this.name, (Function0)this.action, this.scope, this.state, (MutableState)this.sourceMap, (RenameCloneVoiceUseCase)this.useCase, (String)this.item, (String)this.extra, (Map)this.animation);
         default:
            return StoryFeedCardKt2.startCardAnimation((StoryFeedParams)this.item, this.name, (StoryFeedConfig)this.extra, this.scope, (State)this.sourceMap, (State)this.action, (Animatable)this.animation, (MutableFloatState)this.useCase, this.state);
      }
   }
}

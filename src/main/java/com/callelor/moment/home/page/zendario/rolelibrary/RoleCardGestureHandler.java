package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.foundation.gestures.ForEachGestureKt;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Pointer-input handler for role cards. When it is disabled it installs no gesture loop, so
 * neither the cancel nor the gesture callback can fire.
 */
public final class RoleCardGestureHandler implements PointerInputEventHandler {
   public final boolean enabled;
   public final ItemBoundsHolder itemBounds;
   public final float touchSlop;
   public final RolePanelState scrollState;
   public final Function0 onCancel;
   public final Function2 onGesture;

   public RoleCardGestureHandler(
      boolean enabled,
      ItemBoundsHolder itemBounds,
      float touchSlop,
      RolePanelState scrollState,
      Function0 onCancel,
      Function2 onGesture
   ) {
      this.enabled = enabled;
      this.itemBounds = itemBounds;
      this.touchSlop = touchSlop;
      this.scrollState = scrollState;
      this.onCancel = onCancel;
      this.onGesture = onGesture;
   }

   @Override
   public final Object invoke(PointerInputScope pointerInputScope, Continuation<? super Unit> continuation) {
      Object result;
      // Returns at once when disabled: no drag tracking starts and onCancel is never called.
      if (!this.enabled) {
         result = Unit.INSTANCE;
      } else {
         Function2 localOnGesture = this.onGesture;
         ItemBoundsHolder localItemBounds = this.itemBounds;
         float localTouchSlop = this.touchSlop;
         RolePanelState localScrollState = this.scrollState;
         Function0 localOnCancel = this.onCancel;
         // awaitEachGesture runs a fresh drag handler for every gesture until the pointer scope is
         // cancelled.
         result = ForEachGestureKt.awaitEachGesture(
            pointerInputScope,
            new RolePanelDragHandler(localItemBounds, localTouchSlop, localScrollState, localOnCancel, localOnGesture, null),
            continuation
         );
         // Hand the suspension marker back to the caller. Only a completed loop falls through to
         // return Unit.
         if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
         }

         result = Unit.INSTANCE;
      }

      return result;
   }
}

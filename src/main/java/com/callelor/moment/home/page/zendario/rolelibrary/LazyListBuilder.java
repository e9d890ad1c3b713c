/*
 * Function1 that fills a LazyListScope receiver with a captured list and per-item builder,
 * delegating to one of four item-adding functions chosen by kind and returning that function's
 * result.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.foundation.lazy.LazyListScope;

import java.util.List;

import imageselection.ImageSelectionContentKt;
import kotlin.jvm.functions.Function1;
import share.ShareDialogContentKt;

public final class LazyListBuilder implements Function1 {
   public final int kind; // 0 = SelectedRoleItems, 1 = ImageItems, 2 = ShareItems, otherwise ShareFooterItems
   public final List items;
   public final Function1 itemBuilder;

   /**
    * Parameter order is list, kind, builder; the items and builder are kept as given and handed to
    * the target on every invoke.
    */
   public LazyListBuilder(List $items, int kind, Function1 $itemBuilder) {
      this.kind = kind;
      this.items = $items;
      this.itemBuilder = $itemBuilder;
   }

   @Override
   public final Object invoke(Object receiver) {
      switch (this.kind) {
         case 0: {
            Function1 builder = this.itemBuilder;
            LazyListScope scope = (LazyListScope) receiver;
            return RoleLibraryScreenKt.addSelectedRoleItems(this.items, builder, scope);
         }
         case 1: {
            Function1 builder = this.itemBuilder;
            LazyListScope scope = (LazyListScope) receiver;
            return ImageSelectionContentKt.addImageItems(this.items, builder, scope);
         }
         case 2: {
            Function1 builder = this.itemBuilder;
            LazyListScope scope = (LazyListScope) receiver;
            return ShareDialogContentKt.addShareItems(this.items, builder, scope);
         }
         // Any kind other than 0, 1 or 2, including negative values, adds share footer items.
         default: {
            Function1 builder = this.itemBuilder;
            LazyListScope scope = (LazyListScope) receiver;
            return ShareDialogContentKt.addShareFooterItems(this.items, builder, scope);
         }
      }
   }
}

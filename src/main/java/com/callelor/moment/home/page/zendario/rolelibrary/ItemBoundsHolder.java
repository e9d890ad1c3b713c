package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.ui.layout.LayoutCoordinates;

public final class ItemBoundsHolder {
   public static final int $stable = 8;
   public LayoutCoordinates startBounds;
   public LayoutCoordinates endBounds;
   public LayoutCoordinates contentBounds;
   public LayoutCoordinates footerBounds;
   public LayoutCoordinates headerBounds;
   public LayoutCoordinates extraBounds;

   /**
    * True only when startBounds and current are both attached and position lies inside current's
    * box in startBounds' space. A null or detached layout gives false.
    */
   public final boolean isWithinStartBounds(LayoutCoordinates current, long position) {
      LayoutCoordinates bounds = this.startBounds;
      if (bounds == null) {
         return false;
      } else if (bounds.isAttached() && current != null && current.isAttached()) {
         return bounds.localBoundingBoxOf(current, false).contains_k_4lQ0M(position);
      } else {
         return false;
      }
   }
}

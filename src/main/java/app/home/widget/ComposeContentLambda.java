/*
 * A composable lambda object for one navigation item. It captures the item and four further values
 * and, when invoked with a Composer and a changed-flags integer, renders the icon, label or badge
 * composable chosen by variant.
 */
package app.home.widget;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import app.navigation4.NavItem;

public final class ComposeContentLambda implements Function2 {
   // Selects which composable this instance recomposes.
   public final int variant;
   public final NavItem item;
   public final boolean kick;
   public final long data;
   public final int type;
   public final int navId;

   public ComposeContentLambda(NavItem item, boolean kick, long data, int type, int navId, int variant) {
      this.variant = variant;
      this.item = item;
      this.kick = kick;
      this.data = data;
      this.type = type;
      this.navId = navId;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      // Variant 0 renders the icon and 1 the label, while any other value, negatives included,
      // falls through to the badge. Each branch passes the captured fields unchanged and returns
      // the render call's result. The second argument must be an Integer, or the cast throws.
      switch (this.variant) {
         case 0: {
            Composer composer = (Composer)first;
            int changed = (Integer)second;
            return NavItemIconKt.render(this.item, this.kick, this.data, this.type, this.navId, composer, changed);
         }
         case 1: {
            Composer composer = (Composer)first;
            int changed = (Integer)second;
            return NavItemLabelKt.render(this.item, this.kick, this.data, this.type, this.navId, composer, changed);
         }
         default: {
            Composer composer = (Composer)first;
            int changed = (Integer)second;
            return NavItemBadgeKt.render(this.item, this.kick, this.data, this.type, this.navId, composer, changed);
         }
      }
   }
}

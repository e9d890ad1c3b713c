/*
 * Switch lookup indexed by ItemAction ordinal. Edit reads 1, while None and Delete read 0.
 */
package quatevik.widget;

public abstract class EditActionSwitchMap {
   public static final int[] $EnumSwitchMapping$0;

   static {
      int[] mapping = new int[ItemAction.values().length];
      try {
         mapping[ItemAction.Edit.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = mapping;
   }
}

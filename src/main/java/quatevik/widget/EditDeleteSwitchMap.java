/*
 * Switch lookup indexed by ItemAction ordinal: Edit reads 1, Delete reads 2 and None reads 0. A
 * missing constant is skipped through the caught NoSuchFieldError.
 */
package quatevik.widget;

abstract public class EditDeleteSwitchMap {
         public static final int[] $EnumSwitchMapping$0;
   static {
         int[] mapping = new int[ItemAction.values().length];
         try {
            mapping[ItemAction.Edit.ordinal()] = 1;
         } catch (NoSuchFieldError e) {}
         try {
            mapping[ItemAction.Delete.ordinal()] = 2;
         } catch (NoSuchFieldError e) {}
         $EnumSwitchMapping$0 = mapping;
      }
   
}

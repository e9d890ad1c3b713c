package app.creator;

import ai.creator.viewpager.ContentType;

abstract public class MediaTypeSwitchMap {
         /**
          * Indexed by ContentType ordinal. TYPE_AI_GENERATE is 1, TYPE_PHOTO is 2, and every
          * other mode reads 0. The length follows values(), so newly added modes read 0 until
          * mapped.
          */
         public static final int[] $EnumSwitchMapping$0;
   static {
         int[] mapping = new int[ContentType.values().length];
         try {
            mapping[ContentType.TYPE_AI_GENERATE.ordinal()] = 1;
         } catch (NoSuchFieldError e) {}
         try {
            mapping[ContentType.TYPE_PHOTO.ordinal()] = 2;
         } catch (NoSuchFieldError e) {}
         $EnumSwitchMapping$0 = mapping;
      }
   
}

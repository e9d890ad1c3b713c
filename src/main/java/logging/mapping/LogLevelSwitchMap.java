package logging.mapping;

import log.LogLevel;

public abstract class LogLevelSwitchMap {
   public static final int[] $EnumSwitchMapping$0;

   static {
      // Case numbers 1 to 4 by ordinal; a constant missing at runtime raises NoSuchFieldError,
      // which is caught, leaving its slot 0.
      int[] mapping = new int[LogLevel.values().length];
      try {
         mapping[LogLevel.DEBUG.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
      }
      try {
         mapping[LogLevel.INFO.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
      }
      try {
         mapping[LogLevel.WARNING.ordinal()] = 3;
      } catch (NoSuchFieldError ignored) {
      }
      try {
         mapping[LogLevel.ERROR.ordinal()] = 4;
      } catch (NoSuchFieldError ignored) {
      }
      $EnumSwitchMapping$0 = mapping;
   }
}

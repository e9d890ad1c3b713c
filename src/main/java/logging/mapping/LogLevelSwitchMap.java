/*
 * Gives each LogLevel2 constant's ordinal a fixed case number for switch use: DEBUG 1, INFO 2,
 * WARNING 3, ERROR 4; any other constant stays 0.
 */
package logging.mapping;

import logging.LogLevel2;

public abstract class LogLevelSwitchMap {
   public static final int[] $EnumSwitchMapping$0;

   static {
      int[] mapping = new int[LogLevel2.values().length];
      // If a constant is absent from LogLevel2 at runtime, NoSuchFieldError is caught and that
      // slot stays 0, so the class still loads.
      try {
         mapping[LogLevel2.DEBUG.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
      }
      try {
         mapping[LogLevel2.INFO.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
      }
      try {
         mapping[LogLevel2.WARNING.ordinal()] = 3;
      } catch (NoSuchFieldError ignored) {
      }
      try {
         mapping[LogLevel2.ERROR.ordinal()] = 4;
      } catch (NoSuchFieldError ignored) {
      }
      $EnumSwitchMapping$0 = mapping;
   }
}

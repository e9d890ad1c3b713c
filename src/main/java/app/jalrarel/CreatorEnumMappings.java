/*
 * Builds two lookup tables from enum ordinal to a case number once, when the class loads.
 * QueueStatus READY, QUEUED and BLOCKED map to 1, 2 and 3, and RoleEntryType TYPE_ADD and
 * TYPE_ROLE map to 1 and 2.
 */
package app.jalrarel;

import app.globalchat.QueueStatus;
import app.rolelist.RoleEntryType;

public abstract class CreatorEnumMappings {
   public static final int[] $EnumSwitchMapping$0;
   public static final int[] $EnumSwitchMapping$1;

   static {
      // Constants not listed keep 0; each NoSuchFieldError catch lets the table finish if a named
      // constant is missing at runtime.
      int[] queueMapping = new int[QueueStatus.values().length];
      try {
         queueMapping[QueueStatus.READY.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         queueMapping[QueueStatus.QUEUED.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         queueMapping[QueueStatus.BLOCKED.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = queueMapping;
      int[] typeMapping = new int[RoleEntryType.values().length];
      try {
         typeMapping[RoleEntryType.TYPE_ADD.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         typeMapping[RoleEntryType.TYPE_ROLE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$1 = typeMapping;
   }
}

/*
 * Fills in omitted optional arguments for three role lookups and forwards each call to
 * DefaultRoleRepository. Mask bits mark the omitted arguments, and a non-null handler is refused
 * with UnsupportedOperationException.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import kotlin.coroutines.Continuation;

public abstract class RoleApiDefaults {
   public static Object getRoles$default(RoleApi api, RoleLibraryTab tab, String category, String keyword, int page, String cursor, Continuation continuation, int mask, Object handler) {
      if (handler != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getRoles");
      } else {
         // Bits 2, 4 and 0x10 stand for category, keyword and cursor, while tab and page are
         // always passed through; for example, mask 0x12 nulls category and cursor but keeps
         // keyword.
         if ((mask & 2) != 0) {
            category = null;
         }

         if ((mask & 4) != 0) {
            keyword = null;
         }

         if ((mask & 0x10) != 0) {
            cursor = null;
         }

         // api must be a DefaultRoleRepository, because any other RoleApi throws
         // ClassCastException here.
         return ((DefaultRoleRepository) api).getRoles(tab, category, keyword, page, cursor, continuation);
      }
   }

   public static Object getRoleCategories$default(RoleApi api, int type, String key, Continuation continuation, int mask, Object handler) {
      if (handler != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCategories");
      } else {
         // Bit 2 nulls key, and type is never defaulted.
         if ((mask & 2) != 0) {
            key = null;
         }

         return ((DefaultRoleRepository) api).getRoleCategories(type, key, continuation);
      }
   }

   public static Object getRoleDetail$default(RoleApi api, RoleSummary source, int type, String key, Continuation continuation, int mask, Object handler) {
      if (handler != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getRoleDetail");
      } else {
         // Bit 4 nulls key and leaves source and type as given.
         if ((mask & 4) != 0) {
            key = null;
         }

         return ((DefaultRoleRepository) api).getRoleDetail(source, type, key, continuation);
      }
   }
}

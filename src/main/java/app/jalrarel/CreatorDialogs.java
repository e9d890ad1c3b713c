/*
 * Resolves omitted optional arguments from a bit mask, then forwards the call to a
 * CreatorDialogHost. A non-null superMarker is rejected with UnsupportedOperationException before
 * anything is forwarded.
 */
package app.jalrarel;

import com.callelor.moment.common.bean.zendario.QuateVikItem;
import com.callelor.moment.home.page.zendario.data.RoleItem;
import com.callelor.moment.home.page.data.ImageData;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class CreatorDialogs {
   public static QuateVikItem selectQuateVikLocal$default(final CreatorDialogHost host, final String title, final String currentStyleId, final boolean multiSelect, final int maxCount, final int mask, final Object superMarker) {
      if (superMarker != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: selectQuateVikLocal");
      } else {
         // Bit 8 replaces maxCount with Integer.MAX_VALUE and bit 4 sets multiSelect to false;
         // with mask 12 the host gets (title, Integer.MAX_VALUE, currentStyleId, false) whatever
         // was passed.
         return host.selectQuateVik(title, (mask & 8) != 0 ? Integer.MAX_VALUE : maxCount, currentStyleId, (mask & 4) != 0 ? false : multiSelect);
      }
   }

   public static void showModifyRoleDialog$default(final CreatorDialogHost host, final String key, final int index, final RoleItem role, final List roles, final List extras, final String note, final ImageData image, final int mask, final Object superMarker) {
      if (superMarker != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showModifyRoleDialog");
      } else {
         // Bits 0x10, 0x20 and 0x40 default extras to an empty list, note to null and image to
         // null; key, index, role and roles always pass through unchanged.
         host.showModifyRoleDialog(key, index, role, roles, (mask & 0x10) != 0 ? CollectionsKt.emptyList() : extras, (mask & 0x20) != 0 ? null : note, (mask & 0x40) != 0 ? null : image);
      }
   }
}

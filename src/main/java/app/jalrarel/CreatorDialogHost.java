/*
 * Declares the two dialog operations a creator host provides; the static helpers in CreatorDialogs
 * fill in omitted arguments and then call these methods.
 */
package app.jalrarel;

import com.callelor.moment.common.bean.zendario.QuateVikItem;
import com.callelor.moment.home.page.zendario.data.RoleItem;
import com.callelor.moment.home.page.data.ImageData;

import java.util.List;

public interface CreatorDialogHost {
   /**
    * Here maxCount comes before currentStyleId, unlike in selectQuateVikLocal$default.
    */
   QuateVikItem selectQuateVik(String title, int maxCount, String currentStyleId, boolean multiSelect);

   /**
    * extras, note and image are the arguments the default helper can replace with an empty list,
    * null and null.
    */
   void showModifyRoleDialog(String key, int index, RoleItem role, List roles, List extras, String note, ImageData image);
}

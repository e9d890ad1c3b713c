/*
 * Holder that carries one atax value in a public final field.
 */
package viewmodel;

import androidx.lifecycle.atax;

public final class ViewModelStoreHolder {
   public final atax store;

   public ViewModelStoreHolder(atax store) {
      this.store = store;
   }
}

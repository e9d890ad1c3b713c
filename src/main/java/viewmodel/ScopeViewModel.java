/*
 * ViewModel owning a KoinScope. When it is cleared, it logs, hands the scope to
 * AppConfigHolder.unregister with a ScopeCloseTask, and then drops its reference.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;

import config.AppConfigHolder;

import lazy.KoinScope;
import lazy.ScopeCloseTask;

public final class ScopeViewModel extends ViewModel {
   public KoinScope scope;

   @Override  // androidx.lifecycle.ViewModel
   public final void onCleared() {
      KoinScope current = this.scope;
      // A null or already closed scope is skipped, so it is not closed twice.
      if (current != null && !current.closed) {
         StringBuilder message = new StringBuilder();
         message.append("Closing scope ");
         message.append(this.scope);
         current.koin.logger.log(message.toString());
         AppConfigHolder.unregister(current, new ScopeCloseTask(current, 0));
      }

      // The reference is dropped even when no close was started.
      this.scope = null;
   }
}

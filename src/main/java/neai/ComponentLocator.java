package neai;

import kotlin.jvm.internal.Reflection;

import core.ProviderHandle;

import app.navigation2.NavigatorDispatcher;

import provider.Providers;

public abstract class ComponentLocator {
   public static NavigatorDispatcher resolveNavigatorDispatcher(AppComponent $this$resolve) {
      // Resolves from the root scope with no qualifier and no parameters. The cast fails if the
      // binding is not a NavigatorDispatcher.
      return (NavigatorDispatcher)$this$resolve.provide().scopes.root.resolve(Reflection.getOrCreateKotlinClass(NavigatorDispatcher.class), null, null);
   }

   /**
    * Ignores the receiver and always returns the default provider.
    */
   public static ProviderHandle getProviderHandle(AppComponent $this$getProviderHandle) {
      return Providers.defaultProvider();
   }

   public static NavigatorDispatcher resolveService(AppComponent $this$resolveService) {
      return resolveNavigatorDispatcher($this$resolveService);
   }
}

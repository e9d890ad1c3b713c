/*
 * Contract for objects that expose a Koin Scope through getScope.
 */
package qzex;

import org.koin.core.scope.Scope;

public interface ScopeProvider {
   Scope getScope();
}

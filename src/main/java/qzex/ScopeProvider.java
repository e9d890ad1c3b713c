package qzex;

import lazy.KoinScope;

public interface ScopeProvider {
   /**
    * The only member, so implementers need only supply their scope.
    */
   KoinScope getScope();
}

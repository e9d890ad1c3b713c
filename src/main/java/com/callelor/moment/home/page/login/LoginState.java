package com.callelor.moment.home.page.login;

public interface LoginState {
   /**
    * Constant field, so every implementor sees the same holder instance.
    */
   LoginStateCompanionHolder Companion = LoginStateCompanionHolder.$$INSTANCE;
}

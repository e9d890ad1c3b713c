/*
 * Builds two lookup tables once, when the class loads. Each table turns a LoginStep or LoginType
 * ordinal into a small branch number for switch statements.
 */
package com.callelor.moment.home.page.login;

import com.callelor.moment.common.bean.login.LoginType;

import app.login.LoginStep;

public abstract class LoginInputSwitchMappings {

   /**
    * Indexed by LoginStep ordinal: CODE_INPUT gives 1, PHONE_INPUT 2 and ONE_KEY_LOGIN 3; any
    * other ordinal reads 0.
    */
   public static final int[] $EnumSwitchMapping$0;
   /**
    * Indexed by LoginType ordinal: WX gives 1 and PHONE 2; any other ordinal reads 0.
    */
   public static final int[] $EnumSwitchMapping$1;

   // Ordinal-to-branch tables; constants missing at runtime are skipped.
   static {
      int[] inputTypeMapping = new int[LoginStep.values().length];
      try {
         inputTypeMapping[LoginStep.CODE_INPUT.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         inputTypeMapping[LoginStep.PHONE_INPUT.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         inputTypeMapping[LoginStep.ONE_KEY_LOGIN.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = inputTypeMapping;
      int[] loginTypeMapping = new int[LoginType.values().length];
      try {
         loginTypeMapping[LoginType.WX.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         loginTypeMapping[LoginType.PHONE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$1 = loginTypeMapping;
   }
}

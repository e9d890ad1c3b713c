/*
 * Target type whose Companion field exposes the single shared RoleCompanionHolder instance.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

public interface CreatorInputTarget {

   RoleCompanionHolder Companion = RoleCompanionHolder.$$INSTANCE;
}

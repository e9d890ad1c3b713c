/*
 * Holds the one package-visible instance exposed as CreatorInputTarget.Companion.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

public final class RoleCompanionHolder {
    static final RoleCompanionHolder $$INSTANCE = new RoleCompanionHolder();
}

package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Has no members; RoleApiDefaults casts it to DefaultRoleRepository.
 */
public interface RoleApi {
}

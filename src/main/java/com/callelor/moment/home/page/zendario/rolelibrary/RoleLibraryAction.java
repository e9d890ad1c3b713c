package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Actions of the role library.
 */
public interface RoleLibraryAction {}

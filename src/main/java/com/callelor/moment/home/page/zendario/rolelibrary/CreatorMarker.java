package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Declares no members, so implementing it adds no obligations.
 */
public interface CreatorMarker {
}

package com.callelor.moment.home.page.draft

/**
 * Leaves the current page: the screen hands it to its view model, which invokes it when the page
 * cannot go on (for example when its start parameters are missing).
 */
typealias BackActionCallback = () -> Unit

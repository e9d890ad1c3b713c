/*
 * Single stateless DraftAction instance; equality is by identity, not data.
 */
package com.callelor.moment.home.page.draft

object DraftSaveAction : DraftAction

/*
 * Single stateless DraftState instance; compared by identity, carrying no message.
 */
package com.callelor.moment.home.page.draft

object DraftErrorState : DraftState

/*
 * Single stateless DraftState instance; compared by identity, holding no content.
 */
package com.callelor.moment.home.page.draft

object DraftLoadedState : DraftState

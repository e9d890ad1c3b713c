/*
 * A WSResponse whose payload is EditSuggestionData, the same shape the action 103 request sends.
 */
package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

class EditSuggestionResponse : WSResponse<EditSuggestionData>()

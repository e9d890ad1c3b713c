package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSRequest

/**
 * Edit Suggestion - action 103
 */
class EditSuggestionRequest(projectId: String) :
    WSRequest<EditSuggestionData>(103, projectId)

/*
 * Delegates both call forms unchanged to an OpenPageWithParameter built from the callback-request
 * page id resource and the exhibitor id.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.smartaction.R;

/**
 * Opens the page where the user asks the given exhibitor to call back.
 */
class RequestExhibitorCallback implements SmartAction {

    private final SmartAction openRequestPage;

    RequestExhibitorCallback(String exhibitorID) {
        // Built once here, so each execution reuses the same page action.
        openRequestPage = new OpenPageWithParameter(R.string.request_request_callback_page_id, exhibitorID);
    }

    @Override
    public void execute(Context context) {
        openRequestPage.execute(context);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        openRequestPage.execute(context, extras);
    }
}

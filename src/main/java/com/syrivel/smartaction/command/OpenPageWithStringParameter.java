/*
 * Navigates to a page by broadcasting the intent from buildStickyGoToPageIntent for the stored
 * page ID and parameter value, with the caller's extras added. The no-extras overload passes
 * Bundle.EMPTY, so both overloads share one path.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Open the page with the given page ID, passing it a parameter.
 */
class OpenPageWithStringParameter implements SmartAction {

	private String pageID;
	private String parameterValue;

	OpenPageWithStringParameter(String pageID, String parameterValue) {
		this.pageID = pageID;
		this.parameterValue = parameterValue;
	}

	@Override public void execute(Context context) {
		execute(context, Bundle.EMPTY);
	}

	@Override public void execute(Context context, Bundle extras) {
		Intent intent = NavigationIntentFactory.buildStickyGoToPageIntent(context, this.pageID, this.parameterValue);
		intent.putExtras(extras);
		context.sendBroadcast(intent);
	}
}

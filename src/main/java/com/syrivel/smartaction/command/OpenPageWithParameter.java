package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;

/**
 * Open a page with a parameter after looking up the
 * page's ID in the String resources, using their resource ID.
 */
class OpenPageWithParameter implements SmartAction {

	private int resourcePageID;
	private String parameterValue;

	OpenPageWithParameter(int resourcePageID, String parameterValue) {
		this.resourcePageID = resourcePageID;
		this.parameterValue = parameterValue;
	}

	@Override public void execute(Context context) {
		execute(context, Bundle.EMPTY);
	}

	/**
	 * The page ID is looked up from the string resource only here, when a Context is at hand. The
	 * work then goes to OpenPageWithStringParameter, so both actions send the same broadcast.
	 */
	@Override public void execute(Context context, Bundle extras) {
		String pageID = context.getString(resourcePageID);
		OpenPageWithStringParameter openPage = new OpenPageWithStringParameter(pageID, parameterValue);
		openPage.execute(context, extras);
	}
}

/*
 * Navigates to the page named in the stored argument unless that page is already showing. The
 * argument is parsed into a page name and an optional "tabid" parameter. The main page goes
 * through GoToHome, and any other page goes through a broadcast intent from
 * NavigationIntentFactory, with the caller's extras copied onto it.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.smartaction.R;

/**
 * Open a different page in the app.
 */
class OpenPage implements SmartAction {

	private String pageID;

	OpenPage(String pageID) {
		this.pageID = pageID;
	}

	@Override public void execute(Context context) {
		execute(context, Bundle.EMPTY);
	}

	@Override public void execute(Context context, Bundle extras) {
		// The extras are handed on to GoToHome or the intent, so a null argument is swapped for an
		// empty Bundle first.
		if (extras == null) {
			extras = new Bundle();
		}

		SmartActionURLParser.SmartActionURL smartActionURL = SmartActionURLParser.createSmartActionURL(this.pageID);
		String destinationPageId = smartActionURL.getSmartActionName();
		String tabId = smartActionURL.getParams().getOptional().get("tabid");
		String currentPageId = ATouchApplication.asAtouchApp(context).getCurrentPageId();

		// Navigation is skipped only when the destination equals the current page and no tab is
		// given. For example, if the current and destination pages are both "home" and tabid is
		// absent, nothing happens; with tabid "news" it still navigates so the tab can switch.
		if (!destinationPageId.equals(currentPageId) || StringUtils.isNotNullAndNotEmpty(tabId)) {
			if (destinationPageId.equals(context.getString(R.string.main_page_id))) {
				new GoToHome(destinationPageId, tabId).execute(context, extras);
			} else {
				Intent intent = NavigationIntentFactory.buildGoToPageTabIntent(context, destinationPageId, tabId);
				intent.putExtras(extras);
				context.sendBroadcast(intent);
			}
		}
	}
}

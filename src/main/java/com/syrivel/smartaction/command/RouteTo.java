/*
 * Looks up a booth by the stored ID and broadcasts a map route intent for the booth's floor plan
 * name and foreign ID. If no booth is found it shows a failure toast instead and sends nothing.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.domain.entity.Booth;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.smartaction.R;

/**
 * Route to the booth with the given ID, if possible.
 */
class RouteTo implements SmartAction {

	private String id;

	RouteTo(String id) {
		this.id = id;
	}

	@Override public void execute(Context context) {
		Booth booth = new BoothDataProvider(context).getBoothByID(id);
		if (booth != null) {
			Intent mapIntent = MapIntentFactory.buildRouteToBroadcastIntent(context, booth.getFloorplanName(), booth.getForeignID());
			context.sendBroadcast(mapIntent);
		} else {
			Toaster.newFailedMessage(context, R.string.smart_action_cannot_be_performed).show();

		}
	}
	
	/**
	 * Extras are ignored here, because the route intent carries only the booth's floor plan name
	 * and foreign ID.
	 */
	@Override public void execute(Context context, Bundle extras) {
		execute(context);
	}
}

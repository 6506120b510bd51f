/*
 * Broadcasts the template map intent for the booth, with any caller extras added.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.intent.TemplateIntentFactory;

/**
 * Shows the given booth on the map of its hall, as the template links "mapportrait:id" do.
 */
class ViewBooth implements SmartAction {

    private final String boothID;

    ViewBooth(String boothID) {
        this.boothID = boothID;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // The argument is the VIEW_BOOTH action type joined to the booth id with a colon, the form
        // a template map link takes; the factory's result is unwrapped through its intent field.
        Intent intent = TemplateIntentFactory.buildOpenMapIntent(context, SmartActionType.VIEW_BOOTH + ":" + boothID).intent;
        // Caller extras are added to the built intent before it is broadcast.
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}

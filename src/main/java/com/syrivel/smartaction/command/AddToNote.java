/*
 * Builds and broadcasts an intent asking for a note on an entity. The entity's id and type are
 * read from the smart action's parameter string.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;

import java.util.HashMap;

public class AddToNote implements SmartAction {

    private String params;

    public AddToNote(String parameters) {
        params = parameters;
    }

    @Override
    public void execute(Context context) {
        // The no-extras call is routed through the Bundle overload, which ignores extras anyway.
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle extras) {


        // The shared parser renames the first positional value to "id". If "type" or "id" is
        // absent, HashMap.get yields null, and that null is passed on to the intent factory.
        HashMap<String, String> list_params = AddToVisited.splitUrl(params);

        String targetType = list_params.get("type");
        String target_id = list_params.get("id");


        Intent intent = NoteIntentFactory.buildAnnotateEntityIntent(context, target_id, targetType);
        context.sendBroadcast(intent);

    }

}

/*
 * Toggles an entity's shortlist state. It parses the type and id from the parameter string, asks
 * ShortListService for the current state, and then runs the opposite command.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.service.ShortListService;

import java.util.HashMap;

public class AddToShortList implements SmartAction {

    private final String params;

    public AddToShortList(String parameters) {
        params = parameters;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle extras) {

        // Parsed by the parser shared with AddToVisited, so a positional first value arrives as
        // "id".
        HashMap<String, String> list_params = AddToVisited.splitUrl(params);

        TargetType targetType = TargetType.fromString(list_params.get("type"));
        String target_id = list_params.get("id");

        // Integer.parseInt throws NumberFormatException if the id is missing or not numeric, so a
        // bad parameter stops the action here.
        boolean isShortlisted = ShortListService.isShortlisted(context, Integer.parseInt(target_id), targetType);

        // Acts as a toggle: a shortlisted entity is removed, and any other entity is added.
        if (isShortlisted) {
            new UnShortListEntity(target_id, targetType).execute(context);
        } else {
            new ShortListEntity(target_id, targetType).execute(context);
        }
    }



}

/*
 * Toggles an entity's visited state and holds the parameter parser shared by other commands.
 * execute parses type and id, wraps them in an inline favourite strategy, reads the current state
 * and flips it. A toast appears only when the entity becomes visited. The static splitUrl is the
 * common step that turns a smart action parameter string into a key/value map.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.android.view.favoritetoolbar.AddTargetItemToFavoriteStrategy;
import com.syrivel.smartaction.R;

import java.util.HashMap;

public class AddToVisited implements SmartAction {

    private String params;

    public AddToVisited(String parameters) {
        params = parameters;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // The map gives "type" and, when present, "id"; a missing key yields null.
        HashMap<String, String> list_params = splitUrl(params);
        TargetType targetType = TargetType.fromString(list_params.get("type"));
        String target_id = list_params.get("id");

        // The strategy is built with the parsed type, yet every method below reads and writes
        // visited state through the booth provider. The id is always treated as an exhibitor id,
        // whatever the type.
        AddTargetItemToFavoriteStrategy strategy = new AddTargetItemToFavoriteStrategy(
                targetType) {
            @Override
            public boolean canBeVisited() {
                return true;
            }

            @Override
            public boolean isVisited(Context context, String entityId) {
                // A new provider is created on every call, so no provider instance is shared
                // between the check and the update.
                FavoriteVisitableBoothDataProvider visitableBoothDataProvider = new FavoriteVisitableBoothDataProvider(
                        context);
                return visitableBoothDataProvider
                        .isVisited(convertEntityIDToExhibitorID(entityId));
            }

            @Override
            public void setAsVisited(Context context, String entityId) {
                FavoriteVisitableBoothDataProvider visitableBoothDataProvider = new FavoriteVisitableBoothDataProvider(
                        context);
                visitableBoothDataProvider
                        .markExhibitorAsVisited(convertEntityIDToExhibitorID(entityId));
            }

            @Override
            public void setAsUnvisited(Context context, String entityId) {
                FavoriteVisitableBoothDataProvider visitableBoothDataProvider = new FavoriteVisitableBoothDataProvider(
                        context);
                visitableBoothDataProvider
                        .markExhibitorAsNotVisited(convertEntityIDToExhibitorID(entityId));
            }

            // Integer.parseInt throws NumberFormatException for a null or non-numeric id.
            private int convertEntityIDToExhibitorID(String entityID) {
                return Integer.parseInt(entityID);
            }

        };

        // The state is read once before deciding, so a single execution flips it exactly once.
        boolean isVisited = strategy.isVisited(context, target_id);

        if (isVisited) {
            strategy.setAsUnvisited(context, target_id);
        } else {
            // Only the change to visited is confirmed with a toast; un-marking happens silently.
            strategy.setAsVisited(context, target_id);
            new Toaster(context).setMessage(
                    context.getString(R.string.alert_bar_exhibitor_set_visited)).setImage(context,
                    R.string.icon_rich_toast_visited).show();
        }
    }

    /**
     * Converts a smart action parameter string into a mutable key/value map. AddToNote and
     * AddToShortList also call it.
     */
    public static HashMap<String, String> splitUrl(String url) {
        SmartActionURLParser.SmartActionURL smartActionURL = SmartActionURLParser.createSmartActionURL(url);

        // Only the optional parameters are used; the map obtained from getOptional is edited and
        // returned directly, with no further copy made here.
        HashMap<String, String> params = smartActionURL.getParams().getOptional();
        // The first positional parameter is exposed as "id".
        if (params.containsKey("__id1")) {
            // If the parser produced {"__id1"="42", "type"="exhibitor"}, the result is {"id"="42",
            // "type"="exhibitor"}. An existing "id" entry is overwritten by the positional value.
            params.put("id", params.remove("__id1"));
        }

        return params;
    }


}

/*
 * Keeps one finding at a time in the preferences file named PREFERENCES_NAME. The finding is
 * written when the bus delivers selection events, is extended once the route is built, and is
 * wiped on clear or not-found events. A new route or search first clears the whole file, then
 * writes its type ordinal and flattened positions, so the keys of two findings never mix. Clearing
 * and extending check the saved type first, so events of the other kind leave the finding alone.
 * The static readers repeat that type check, so a caller asking with the wrong type gets the null
 * position, null or false.
 */
package com.syrivel.infrastructure.android.view.map.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.OnBoothSelectionClearedEvent;
import com.syrivel.domain.map.event.OnSearchLocationSelectedEvent;
import com.syrivel.domain.map.event.OnWayFindingClearedEvent;
import com.syrivel.domain.map.event.OnWayFindingCreatedEvent;
import com.syrivel.domain.map.event.OnWayFindingNotFound;
import com.syrivel.domain.map.event.OnWayFindingSelectedEvent;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;
import com.syrivel.domain.map.listener.WayFindingListener;
import com.syrivel.domain.map.listener.WayFindingNotFoundListener;
import com.syrivel.domain.map.listener.WayFindingSelectedListener;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.infrastructure.android.activity.map.ResultCodeType;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the last route or searched location in the preferences, so the map shows it again when
 * it is opened again. One finding is kept at a time, with its type (a ResultCodeType ordinal):
 * a route's start, destination and floor plans, or a searched location (read as the start) and
 * its floor plan, with the shared location that came with it. A finding is only read back under
 * the type it was saved with.
 */
public class SaveFindingComponent implements WayFindingSelectedListener, WayFindingListener, WayFindingNotFoundListener, SearchLocationSelectedListener {

    /**
     * resetData clears the whole file, so any key stored here by other code is lost along with the
     * finding.
     */
    static final String PREFERENCES_NAME = "map_saved_finding";
    private static final String TYPE_KEY = "type";
    /**
     * START, DESTINATION and SHARED are key prefixes, not whole keys: putPosition appends .x, .y,
     * .floorplan, .name and .foreignid, so a start's floor plan is kept under "start.floorplan".
     */
    private static final String START = "start";
    private static final String DESTINATION = "destination";
    private static final String SHARED = "shared";
    /**
     * Names of the floor plans the finding lies on, as a string set; getWayFindingFloor tests
     * membership in it.
     */
    private static final String FLOORPLANS_KEY = "floorplans";

    /**
     * Used only to reach the preferences file.
     */
    private final Context context;

    public SaveFindingComponent(Context context) {
        this.context = context;
    }

    @Override
    public <T extends EventBus> void listenTo(T eventBus) {
        // Six event types are registered; the bus delivers each to the matching listener method of
        // this object.
        eventBus.register(OnWayFindingSelectedEvent.class, this);
        eventBus.register(OnWayFindingCreatedEvent.class, this);
        eventBus.register(OnWayFindingClearedEvent.class, this);
        eventBus.register(OnWayFindingNotFound.class, this);
        eventBus.register(OnSearchLocationSelectedEvent.class, this);
        eventBus.register(OnBoothSelectionClearedEvent.class, this);
    }

    /**
     * A route replayed from the saved state changes nothing.
     */
    @Override
    public void onWayFindingSelected(MapPosition start, MapPosition destination, SharedLocation sharedLocation, boolean isSavedState) {
        if (!isSavedState) {
            // clear() drops every key of the previous finding first, so a route saved after a
            // search with a shared location leaves no stale shared.* keys; the edits land together
            // on apply.
            SharedPreferences.Editor editor = preferences(context).edit().clear();
            editor.putInt(TYPE_KEY, ResultCodeType.WAY_FINDING_TYPE.ordinal());
            putPosition(editor, START, start);
            putPosition(editor, DESTINATION, destination);
            putSharedLocation(editor, sharedLocation);
            // A set, so a route whose start and destination are both on floor plan "A" stores just
            // {"A"}.
            Set<String> floorplans = new HashSet<>();
            floorplans.add(start.getFloorplanName());
            floorplans.add(destination.getFloorplanName());
            // Floor plans crossed between the two ends are added later by onWayFindingCreated.
            editor.putStringSet(FLOORPLANS_KEY, floorplans);
            editor.apply();
        }
    }

    /**
     * Adds the floor plans the route crosses.
     */
    @Override
    public void onWayFindingCreated(PathCollection resultPath, SharedLocation sharedLocation, boolean isSavedState) {
        // Only a saved route is extended: with a search or nothing saved, the event changes
        // nothing. isSavedState is not checked here, so a replayed route adds its floor plans too.
        if (getType(context) == ResultCodeType.WAY_FINDING_TYPE.ordinal()) {
            // A copy is taken because the set returned by getStringSet must not be changed, and
            // writing back a new set is what makes putStringSet record the change.
            Set<String> floorplans = new HashSet<>(preferences(context).getStringSet(FLOORPLANS_KEY, new HashSet<String>()));
            // An empty collection gives null and the loop never runs, so the saved set is written
            // back unchanged; otherwise the walk follows next() from the node for the first path's
            // floor plan until it reaches null.
            PathCollection.PathNode node = resultPath.isEmpty() ? null : resultPath.getFirstPathOnFloorplan(resultPath.getFirst().getFloorplanName());
            while (node != null) {
                FloorplanPath path = node.getData();
                floorplans.add(path.getFloorplanName());
                node = node.next();
            }
            // A fresh edit without clear(), so the position and type keys stay as saved.
            preferences(context).edit().putStringSet(FLOORPLANS_KEY, floorplans).apply();
        }
    }

    @Override
    public void onWayFindingCleared() {
        // Clears only when the saved finding is a route, so a saved search outlives a cleared
        // route.
        resetDataOfType(ResultCodeType.WAY_FINDING_TYPE);
    }

    /**
     * A route that cannot be found is not kept, so it is not tried again on the next opening.
     */
    @Override
    public void onWayFindingNotFound() {
        // Same type check as on clearing: a saved search is kept.
        resetDataOfType(ResultCodeType.WAY_FINDING_TYPE);
    }

    @Override
    public void onSearchLocationSelected(MapPosition position, SharedLocation sharedLocation, boolean isSavedState) {
        // A null position is not saved, and the earlier finding, if any, stays in place.
        if (!isSavedState && MapPosition.NULL.notEquals(position)) {
            SharedPreferences.Editor editor = preferences(context).edit().clear();
            editor.putInt(TYPE_KEY, ResultCodeType.LOCATION_SEARCH_TYPE.ordinal());
            // The searched location goes under the START prefix and is read back with
            // loadStartLocation; no destination keys are written, so loadDestinationLocation
            // returns the null position for this type.
            putPosition(editor, START, position);
            putSharedLocation(editor, sharedLocation);
            Set<String> floorplans = new HashSet<>();
            floorplans.add(position.getFloorplanName());
            editor.putStringSet(FLOORPLANS_KEY, floorplans);
            editor.apply();
        }
    }

    @Override
    public void onSearchLocationCleared() {
        resetDataOfType(ResultCodeType.LOCATION_SEARCH_TYPE);
    }

    /**
     * When the saved type matches, the whole file is cleared, not just that type's keys.
     */
    private void resetDataOfType(ResultCodeType type) {
        if (getType(context) == type.ordinal()) {
            resetData(context);
        }
    }

    /**
     * @return the ordinal of the ResultCodeType saved, NONE's when nothing is
     */
    public static int getType(Context context) {
        // With nothing saved, or after resetData, the key is absent and NONE's ordinal is
        // returned.
        return preferences(context).getInt(TYPE_KEY, ResultCodeType.NONE.ordinal());
    }

    /**
     * @return true when the finding of that type is saved and lies on (or crosses) the floor plan
     */
    public static boolean getWayFindingFloor(Context context, String floorplan, ResultCodeType type) {
        // A type mismatch returns false before the set is read, e.g. a search saved on "A" asked
        // for with WAY_FINDING_TYPE gives false.
        return getType(context) == type.ordinal()
                && preferences(context).getStringSet(FLOORPLANS_KEY, new HashSet<String>()).contains(floorplan);
    }

    /**
     * @return the route's start or the searched location, or the null position
     */
    public static MapPosition loadStartLocation(Context context, ResultCodeType type) {
        return loadPosition(context, START, type);
    }

    public static MapPosition loadDestinationLocation(Context context, ResultCodeType type) {
        return loadPosition(context, DESTINATION, type);
    }

    /**
     * @return the shared location saved with the finding, or null
     */
    public static SharedLocation loadSharedLocation(Context context, ResultCodeType type) {
        SharedPreferences preferences = preferences(context);
        SharedLocation sharedLocation = null;
        // The presence of "shared.floorplan" marks a saved shared location, since
        // putSharedLocation writes nothing for null.
        if (getType(context) == type.ordinal() && preferences.contains(SHARED + ".floorplan")) {
            sharedLocation = new SharedLocation(loadPosition(context, SHARED, type), preferences.getString(SHARED + ".name", null),
                    preferences.getString(SHARED + ".photo", null), preferences.getString(SHARED + ".profile", null));
        }
        return sharedLocation;
    }

    /**
     * Wipes the finding whatever its type.
     */
    public static void resetData(Context context) {
        preferences(context).edit().clear().apply();
    }

    private static MapPosition loadPosition(Context context, String name, ResultCodeType type) {
        SharedPreferences preferences = preferences(context);
        MapPosition position = MapPosition.newNullPosition();
        // Both the saved type and the prefixed .floorplan key must be present; a floor plan name
        // saved as null leaves no key, since putString with null removes it, and the position then
        // reads back as null.
        if (getType(context) == type.ordinal() && preferences.contains(name + ".floorplan")) {
            position = MapPosition.newPosition(preferences.getFloat(name + ".x", 0), preferences.getFloat(name + ".y", 0),
                    preferences.getString(name + ".floorplan", null), preferences.getString(name + ".name", null),
                    preferences.getString(name + ".foreignid", null));
        }
        return position;
    }

    private static void putPosition(SharedPreferences.Editor editor, String name, MapPosition position) {
        // Coordinates are kept as floats and restored with getFloat, defaulting to 0.
        editor.putFloat(name + ".x", position.getX());
        editor.putFloat(name + ".y", position.getY());
        editor.putString(name + ".floorplan", position.getFloorplanName());
        editor.putString(name + ".name", position.getPositionName());
        editor.putString(name + ".foreignid", position.getForeignID());
    }

    private static void putSharedLocation(SharedPreferences.Editor editor, SharedLocation sharedLocation) {
        // With no shared location nothing is written, and since the editor was cleared first, no
        // shared.* key of an older finding survives.
        if (sharedLocation != null) {
            putPosition(editor, SHARED, sharedLocation.getPosition());
            editor.putString(SHARED + ".name", sharedLocation.getName());
            editor.putString(SHARED + ".photo", sharedLocation.getPhoto());
            editor.putString(SHARED + ".profile", sharedLocation.getProfileURL());
        }
    }

    private static SharedPreferences preferences(Context context) {
        // MODE_PRIVATE keeps the file to this app.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}

package com.syrivel.infrastructure.android.floorplan;

import android.content.Context;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.domain.Constants;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.route.astar.Lattice;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The floor plans shipped in the assets: each floor plan ID has its compiled shapes in
 * floorplans/&lt;ID&gt;.plan and its route lattice in floorplans/&lt;ID&gt;.lattice. The IDs are
 * listed in name order; the first one is the default floor plan.
 */
public class AndroidFloorplanProvider implements FloorplanProvider {

    public static final String FLOORPLAN_DIRECTORY = "floorplans";
    public static final String PLAN_EXTENSION = ".plan";
    public static final String LATTICE_EXTENSION = ".lattice";

    private final Context context;

    public AndroidFloorplanProvider(Context context) {
        this.context = context;
    }

    @Override
    public List<String> getFloorplanIDs() {
        List<String> ids = new ArrayList<>();
        try {
            String[] files = context.getAssets().list(FLOORPLAN_DIRECTORY);
            if (files != null) {
                for (String file : files) {
                    if (file.endsWith(PLAN_EXTENSION)) {
                        ids.add(file.substring(0, file.length() - PLAN_EXTENSION.length()));
                    }
                }
            }
        } catch (IOException e) {
            Logger.getLogger().e(AndroidFloorplanProvider.class, "Cannot list the floor plans", e);
        }
        Collections.sort(ids);
        return ids;
    }

    public int getFloorplanCount() {
        return getFloorplanIDs().size();
    }

    /**
     * @return the first floor plan, or an empty string when there is none
     */
    public String getDefaultFloorplanName() {
        List<String> ids = getFloorplanIDs();
        return ids.isEmpty() ? Constants.EMPTY_STRING : ids.get(0);
    }

    public boolean floorplanExist(String floorplanID) {
        return floorplanID != null && getFloorplanIDs().contains(floorplanID);
    }

    @Override
    public LatticePointNodeProvider getLatticePointProvider(String floorplanID) {
        try (InputStream in = context.getAssets().open(FLOORPLAN_DIRECTORY + "/" + floorplanID + LATTICE_EXTENSION)) {
            return Lattice.read(in);
        } catch (IOException e) {
            Logger.getLogger().w(AndroidFloorplanProvider.class, "No route lattice for the floor plan " + floorplanID);
            return emptyLattice();
        }
    }

    private static LatticePointNodeProvider emptyLattice() {
        try {
            return Lattice.read(new StringReader(Constants.EMPTY_STRING));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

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
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The floor plans shipped in the assets: each floor plan ID is a folder floorplans/&lt;ID&gt;
 * holding its compiled shapes (plan.txt) and its route lattice (lattice.txt). The floor plans are
 * the folders with a plan.txt, in name order; the first one is the default floor plan.
 */
public class AndroidFloorplanProvider implements FloorplanProvider {

    public static final String FLOORPLAN_DIRECTORY = "floorplans";
    public static final String PLAN_FILE = "plan.txt";
    public static final String LATTICE_FILE = "lattice.txt";

    private final Context context;

    public AndroidFloorplanProvider(Context context) {
        this.context = context;
    }

    @Override
    public List<String> getFloorplanIDs() {
        Set<String> ids = new TreeSet<>();
        try {
            for (String entry : context.getAssets().list(FLOORPLAN_DIRECTORY)) {
                // some asset managers list the files below the folders too ("hall/plan.txt")
                String folder = entry.contains("/") ? entry.substring(0, entry.indexOf('/')) : entry;
                if (!ids.contains(folder) && hasPlan(folder)) {
                    ids.add(folder);
                }
            }
        } catch (IOException e) {
            Logger.getLogger().e(AndroidFloorplanProvider.class, "Cannot list the floor plans", e);
        }
        return new ArrayList<>(ids);
    }

    private boolean hasPlan(String folder) {
        try (InputStream in = context.getAssets().open(assetPath(folder, PLAN_FILE))) {
            return true;
        } catch (IOException e) {
            return false;
        }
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
        try (InputStream in = context.getAssets().open(assetPath(floorplanID, LATTICE_FILE))) {
            return Lattice.read(in);
        } catch (IOException e) {
            Logger.getLogger().w(AndroidFloorplanProvider.class, "No route lattice for the floor plan " + floorplanID);
            return emptyLattice();
        }
    }

    public static String assetPath(String floorplanID, String file) {
        return FLOORPLAN_DIRECTORY + "/" + floorplanID + "/" + file;
    }

    private static LatticePointNodeProvider emptyLattice() {
        try {
            return Lattice.read(new StringReader(Constants.EMPTY_STRING));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

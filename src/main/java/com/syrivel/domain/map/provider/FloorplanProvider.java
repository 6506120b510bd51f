package com.syrivel.domain.map.provider;

import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;

import java.util.List;

/**
 * The floorplans of the show and their route lattices.
 */
public interface FloorplanProvider {

    /**
     * @return the IDs of every floorplan, in display order
     */
    List<String> getFloorplanIDs();

    /**
     * @return the lattice of the floorplan (an empty one when it has none)
     */
    LatticePointNodeProvider getLatticePointProvider(String floorplanID);
}

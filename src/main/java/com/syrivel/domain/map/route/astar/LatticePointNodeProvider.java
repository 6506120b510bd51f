package com.syrivel.domain.map.route.astar;

import java.util.List;

/**
 * The route lattice of one floorplan: points (by short OID) joined by walkable edges, the point
 * of each geozone (booth) and the warp points that lead to other floorplans.
 */
public interface LatticePointNodeProvider {

    /**
     * @return the point of the geozone, or -1 when the geozone has none
     */
    short getGeozonePointOID(String geozoneForeignID);

    float getNodeX(short oid);

    float getNodeY(short oid);

    /**
     * @return the point nearest (x, y), or -1 when the lattice is empty
     */
    short getClosestPointOID(float x, float y);

    /**
     * @return the distance from (x, y) to the nearest point (infinite when the lattice is empty)
     */
    float getClosestPointOIDDistance(float x, float y);

    /**
     * @return the foreign ID of the booth at the point, or an empty string when it has none
     */
    String getBoothID(short oid);

    /**
     * @return the points joined to this one on the same floorplan
     */
    short[] getNeighbours(short oid);

    /**
     * @return the warp ID of the point (points with the same warp ID on different floorplans are
     * joined, e.g. stairs), or null when it is no warp
     */
    String getWarpID(short oid);

    /**
     * @return the point carrying the warp ID on this floorplan, or -1
     */
    short getWarpPointOID(String warpID);

    /**
     * @return the foreign IDs of the geozones that have a point, sorted
     */
    List<String> getGeozoneForeignIDs();
}

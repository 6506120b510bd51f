/*
 * Parses route-lattice text into maps of points, edges, geozones and warps, and answers the
 * LatticePointNodeProvider queries from those maps. read strips comments, splits each statement on
 * whitespace and hands the tokens to add. Node statements must come before any edge, zone or warp
 * that uses their OID, because knownNode rejects undeclared points. Any parse error becomes an
 * IOException naming the line number and the statement. After read returns, the lattice is only
 * queried.
 */
package com.syrivel.domain.map.route.astar;

import com.syrivel.domain.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A route lattice read from text, one statement a line ('#' starts a comment):
 * <pre>
 * node &lt;oid&gt; &lt;x&gt; &lt;y&gt;        a point in map coordinates
 * edge &lt;oid&gt; &lt;oid&gt;            a walkable edge, both ways
 * zone &lt;foreignID&gt; &lt;oid&gt;      the point of a geozone (booth)
 * warp &lt;warpID&gt; &lt;oid&gt;         a point joined to the points of the same warp ID on other floorplans
 * </pre>
 */
public class Lattice implements LatticePointNodeProvider {

    /**
     * Point OID to its {x, y} map coordinates.
     */
    private final Map<Short, float[]> nodes = new HashMap<>();
    /**
     * Adjacency lists; each edge line is stored in both directions, with no repeated neighbour.
     */
    private final Map<Short, List<Short>> edges = new HashMap<>();
    /**
     * zones and boothsByNode, like warps and warpsByNode, map the same pairs in both directions,
     * so lookups by ID and by point each cost one map access.
     */
    private final Map<String, Short> zones = new HashMap<>();
    private final Map<Short, String> boothsByNode = new HashMap<>();
    private final Map<String, Short> warps = new HashMap<>();
    private final Map<Short, String> warpsByNode = new HashMap<>();

    public static Lattice read(InputStream input) throws IOException {
        // The stream is decoded as UTF-8 whatever the platform default is.
        return read(new InputStreamReader(input, StandardCharsets.UTF_8));
    }

    public static Lattice read(Reader input) throws IOException {
        Lattice lattice = new Lattice();
        BufferedReader reader = new BufferedReader(input);
        String line;
        int lineNumber = 0;
        while ((line = reader.readLine()) != null) {
            // Every physical line is counted, blank and comment lines included, so the number in
            // an error matches the file.
            lineNumber++;
            int comment = line.indexOf('#');
            // Example: "node 3 1.5 2 # door" becomes "node 3 1.5 2", and a line that is only a
            // comment becomes empty and is skipped.
            String statement = (comment >= 0 ? line.substring(0, comment) : line).trim();
            if (statement.isEmpty()) {
                continue;
            }
            // The statement is already trimmed, so the split yields no leading empty token.
            String[] parts = statement.split("\\s+");
            try {
                lattice.add(parts);
            } catch (RuntimeException e) {
                // The RuntimeException catch covers a bad number, a line with too few tokens and
                // an unknown statement or node.
                throw new IOException("lattice line " + lineNumber + ": " + statement, e);
            }
        }
        return lattice;
    }

    private void add(String[] parts) {
        switch (parts[0]) {
            case "node":
                // OIDs must fit in a short (-32768 to 32767). A repeated node line replaces the
                // earlier coordinates, and extra tokens are ignored.
                nodes.put(Short.parseShort(parts[1]), new float[]{Float.parseFloat(parts[2]), Float.parseFloat(parts[3])});
                break;
            case "edge":
                // Both directions are linked, so an edge line is walkable either way.
                link(Short.parseShort(parts[1]), Short.parseShort(parts[2]));
                link(Short.parseShort(parts[2]), Short.parseShort(parts[1]));
                break;
            case "zone":
                // knownNode makes a zone line fail if its point has not been declared yet.
                zones.put(parts[1], knownNode(parts[2]));
                boothsByNode.put(knownNode(parts[2]), parts[1]);
                break;
            case "warp":
                warps.put(parts[1], knownNode(parts[2]));
                warpsByNode.put(knownNode(parts[2]), parts[1]);
                break;
            default:
                throw new IllegalArgumentException("unknown statement " + parts[0]);
        }
    }

    /**
     * Parses an OID and insists that its node line came earlier.
     */
    private short knownNode(String oid) {
        short node = Short.parseShort(oid);
        if (!nodes.containsKey(node)) {
            throw new IllegalArgumentException("unknown node " + oid);
        }
        return node;
    }

    private void link(short from, short to) {
        // Both ends are checked before anything is stored, so an edge to an undeclared point
        // leaves the adjacency maps unchanged.
        knownNode(String.valueOf(from));
        knownNode(String.valueOf(to));
        List<Short> neighbours = edges.get(from);
        if (neighbours == null) {
            neighbours = new ArrayList<>();
            edges.put(from, neighbours);
        }
        // Skips a neighbour already listed, so repeating an edge line adds nothing; the check
        // scans the list.
        if (!neighbours.contains(to)) {
            neighbours.add(to);
        }
    }

    @Override
    public short getGeozonePointOID(String geozoneForeignID) {
        Short oid = zones.get(geozoneForeignID);
        // -1 is the "none" value the interface promises.
        return oid == null ? -1 : oid;
    }

    @Override
    public float getNodeX(short oid) {
        // The OID must be a declared node; these getters do no checking of their own.
        return nodes.get(oid)[0];
    }

    @Override
    public float getNodeY(short oid) {
        return nodes.get(oid)[1];
    }

    @Override
    public short getClosestPointOID(float x, float y) {
        // A linear scan over every node. Ties go to the smaller OID, so the result does not depend
        // on HashMap order. Example: from (0,0), node 5 at (1,0) and node 2 at (0,1) are both at
        // distance 1, and 2 is returned. An empty lattice gives -1.
        short closest = -1;
        float closestDistance = Float.POSITIVE_INFINITY;
        for (Map.Entry<Short, float[]> node : nodes.entrySet()) {
            float distance = AStarUtil.resolveDistanceBetweenPoints(x, y, node.getValue()[0], node.getValue()[1]);
            // The first node always wins, because any finite distance is less than the infinite
            // starting value.
            if (distance < closestDistance || (distance == closestDistance && node.getKey() < closest)) {
                closestDistance = distance;
                closest = node.getKey();
            }
        }
        return closest;
    }

    @Override
    public float getClosestPointOIDDistance(float x, float y) {
        short closest = getClosestPointOID(x, y);
        // The -1 of an empty lattice becomes an infinite distance rather than a lookup of a
        // missing node.
        return closest < 0 ? Float.POSITIVE_INFINITY : AStarUtil.resolveDistanceBetweenPoints(x, y, getNodeX(closest), getNodeY(closest));
    }

    @Override
    public String getBoothID(short oid) {
        String booth = boothsByNode.get(oid);
        // A point without a booth gives Constants.EMPTY_STRING rather than null.
        return booth == null ? Constants.EMPTY_STRING : booth;
    }

    @Override
    public short[] getNeighbours(short oid) {
        List<Short> neighbours = edges.get(oid);
        if (neighbours == null) {
            // A point without edges gives an empty array, so callers can loop without a null
            // check.
            return new short[0];
        }
        // The result is a new array, so callers cannot change the stored adjacency list.
        short[] result = new short[neighbours.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = neighbours.get(i);
        }
        return result;
    }

    @Override
    public String getWarpID(short oid) {
        // Null means the point is not a warp; PathQuery tests for that null.
        return warpsByNode.get(oid);
    }

    @Override
    public List<String> getGeozoneForeignIDs() {
        // A sorted copy, so the order is stable and callers cannot change the zone map.
        List<String> geozones = new ArrayList<>(zones.keySet());
        Collections.sort(geozones);
        return geozones;
    }

    @Override
    public short getWarpPointOID(String warpID) {
        // -1 when this floorplan has no point for the warp ID; PathQuery skips such floors.
        Short oid = warps.get(warpID);
        return oid == null ? -1 : oid;
    }
}

/*
 * Immutable value type for a point on a floorplan, with an optional name and foreign ID. Every
 * factory method goes through the protected constructor, which turns null strings into empty ones,
 * so equals, hashCode and isInFloorplan never meet a null field. NULL serves as the no-position
 * value.
 */
package com.syrivel.domain.map.coordinate;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.Constants;

/**
 * A named point on a floorplan. Two positions are equal when their point, floorplan, name and
 * foreign ID are.
 */
public class MapPosition {

    /**
     * No position: on no floorplan (an empty name), at the origin.
     */
    public static final MapPosition NULL = new MapPosition(0, 0, Constants.EMPTY_STRING, Constants.EMPTY_STRING, Constants.EMPTY_STRING);

    private final float x;
    private final float y;
    private final String floorplanName;
    private final String positionName;
    private final String foreignID;

    /**
     * Because of this, newPosition(1, 2, "A") and newPosition(1, 2, "A", null) give equal
     * positions: both names end up empty.
     */
    protected MapPosition(float x, float y, String floorplanName, String positionName, String foreignID) {
        this.x = x;
        this.y = y;
        this.floorplanName = floorplanName == null ? Constants.EMPTY_STRING : floorplanName;
        this.positionName = positionName == null ? Constants.EMPTY_STRING : positionName;
        this.foreignID = foreignID == null ? Constants.EMPTY_STRING : foreignID;
    }

    /**
     * Returns the shared NULL instance each time, not a new object.
     */
    public static MapPosition newNullPosition() {
        return NULL;
    }

    public static MapPosition newPosition(float x, float y, String floorplanName) {
        return new MapPosition(x, y, floorplanName, Constants.EMPTY_STRING, Constants.EMPTY_STRING);
    }

    public static MapPosition newPosition(float x, float y, String floorplanName, String positionName) {
        return new MapPosition(x, y, floorplanName, positionName, Constants.EMPTY_STRING);
    }

    public static MapPosition newPosition(float x, float y, String floorplanName, String positionName, String foreignID) {
        return new MapPosition(x, y, floorplanName, positionName, foreignID);
    }

    /**
     * Copies every field of the geolocation position; a null argument throws NullPointerException.
     */
    public static MapPosition newPosition(GeolocationPosition position) {
        return new MapPosition(position.getX(), position.getY(), position.getFloorplan(), position.getPositionName(), position.getForeignID());
    }

    /**
     * Same copy, but the given name replaces the position's own.
     */
    public static MapPosition newPosition(GeolocationPosition position, String positionName) {
        return new MapPosition(position.getX(), position.getY(), position.getFloorplan(), positionName, position.getForeignID());
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public String getFloorplanName() {
        return floorplanName;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getForeignID() {
        return foreignID;
    }

    /**
     * A null argument gives false; NULL itself is only in the floorplan named by the empty string.
     */
    public boolean isInFloorplan(String floorplan) {
        return floorplanName.equals(floorplan);
    }

    /**
     * The exact negation of equals, so a null argument gives true.
     */
    public boolean notEquals(MapPosition other) {
        return !equals(other);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MapPosition)) {
            return false;
        }
        MapPosition other = (MapPosition) o;
        // Float.compare counts NaN as equal to NaN and 0.0f as unequal to -0.0f, unlike ==.
        return Float.compare(x, other.x) == 0 && Float.compare(y, other.y) == 0 && floorplanName.equals(other.floorplanName)
                && positionName.equals(other.positionName) && foreignID.equals(other.foreignID);
    }

    @Override
    public int hashCode() {
        // Built from floatToIntBits, which draws the same float distinctions as Float.compare, so
        // equal positions always hash alike.
        int result = Float.floatToIntBits(x);
        result = 31 * result + Float.floatToIntBits(y);
        result = 31 * result + floorplanName.hashCode();
        result = 31 * result + positionName.hashCode();
        return 31 * result + foreignID.hashCode();
    }

    @Override
    public String toString() {
        return "MapPosition(" + x + ", " + y + ", " + floorplanName + ", " + positionName + ", " + foreignID + ")";
    }
}

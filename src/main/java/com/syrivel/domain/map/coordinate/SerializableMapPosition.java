/*
 * Carries the fields of a MapPosition in Serializable form so it can be saved and read back:
 * newSerializableMapPosition copies a position in, readPosition rebuilds one, and the serializer
 * factory turns saved data back into this type.
 */
package com.syrivel.domain.map.coordinate;

import com.syrivel.domain.map.utils.ISerializableFactory;

import java.io.Serializable;

/**
 * A map position as it is saved in a bundle.
 */
public class SerializableMapPosition implements Serializable {

    private static final long serialVersionUID = 1L;

    private final float x;
    private final float y;
    private final String floorplanName;
    private final String positionName;
    private final String foreignID;

    private SerializableMapPosition(MapPosition position) {
        this.x = position.getX();
        this.y = position.getY();
        this.floorplanName = position.getFloorplanName();
        this.positionName = position.getPositionName();
        this.foreignID = position.getForeignID();
    }

    public static SerializableMapPosition newSerializableMapPosition(MapPosition position) {
        // A null position is stored as NULL's fields.
        return new SerializableMapPosition(position == null ? MapPosition.NULL : position);
    }

    /**
     * Reads a saved position back; nothing saved reads as the null position.
     */
    public static ISerializableFactory<SerializableMapPosition> newSerializerFactory() {
        return new ISerializableFactory<SerializableMapPosition>() {
            @Override
            public SerializableMapPosition fromSerializable(Serializable saved) {
                // A null or foreign object falls back to NULL's fields rather than failing.
                return saved instanceof SerializableMapPosition ? (SerializableMapPosition) saved : new SerializableMapPosition(MapPosition.NULL);
            }
        };
    }

    /**
     * Returns a new object equal to the saved one, so a saved NULL comes back equal to NULL but
     * not the same instance.
     */
    public MapPosition readPosition() {
        return MapPosition.newPosition(x, y, floorplanName, positionName, foreignID);
    }
}

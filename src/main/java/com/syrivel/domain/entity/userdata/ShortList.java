/*
 * A shortlist entry as a user data record: the target's ID and type plus a kind string, bound to
 * user_data columns through @DataField, with the fixed type pair reported by the two overrides.
 */
package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

/**
 * A favourite: the entity it targets is on the user's shortlist.
 */
public class ShortList extends IdentifiableUserData {

    public static final String DATABASE_CLASS_TYPE = "flag_ex";
    public static final String DATABASE_GROUP_TYPE = "shortlist";

    /**
     * Stored as Integer, but the constructor and setter here take int, so only the no-argument
     * constructor leaves it null.
     */
    @DataField(column = DataField.ColumnType.TARGET_ID)
    private Integer targetID;

    @DataField(column = DataField.ColumnType.TARGET_TYPE)
    private TargetType targetType;

    /**
     * Kind of favourite, e.g. "regular".
     */
    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String type;

    public ShortList() {
    }

    public ShortList(int targetID, TargetType targetType, String type) {
        this.targetID = targetID;
        this.targetType = targetType;
        this.type = type;
    }

    public void setTargetID(int targetID) {
        this.targetID = targetID;
    }

    public void setTargetType(TargetType targetType) {
        this.targetType = targetType;
    }

    @Override
    public String getClassType() {
        return DATABASE_CLASS_TYPE;
    }

    @Override
    public String getGroupType() {
        return DATABASE_GROUP_TYPE;
    }
}

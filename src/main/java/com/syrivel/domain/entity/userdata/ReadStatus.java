/*
 * A read flag for one target: stored under class "flag_ex" and group "read", with the target's id
 * and type in the target columns. The sherpa key is held by the base class and stays null until
 * set.
 */
package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

/**
 * Marks an entity, such as an article, as read by the user.
 */
public class ReadStatus extends IdentifiableUserData {

    public static final String DATABASE_CLASS_TYPE = "flag_ex";
    public static final String DATABASE_GROUP_TYPE = "read";

    @DataField(column = DataField.ColumnType.TARGET_ID)
    private Integer targetID;

    @DataField(column = DataField.ColumnType.TARGET_TYPE)
    private TargetType targetType;

    public ReadStatus(int targetID, TargetType targetType) {
        this.targetID = targetID;
        this.targetType = targetType;
    }

    public Integer getTargetID() {
        return targetID;
    }

    /**
     * Takes an int, which is autoboxed into the Integer field, so it can never set the id to null.
     */
    public void setTargetID(int targetID) {
        this.targetID = targetID;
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

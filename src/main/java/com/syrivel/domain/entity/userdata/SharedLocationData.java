/*
 * Holds a location another user shared, as one user data record: the sharer's data and position as
 * JSON strings, a full name, a date, a target and an optional booth, each bound to a user_data
 * column through @DataField. getClassType and getGroupType report the fixed pair of type strings
 * for this record kind, and FACTORY hands out blank instances for stored rows to be read into.
 */
package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;

/**
 * A location another user shared: who (user data JSON and full name), where (geolocation JSON,
 * booth) and when. Its target is the sharing user.
 */
public class SharedLocationData extends IdentifiableUserData {

    /**
     * UserNote uses this same class type, so only the group type below sets the two record kinds
     * apart.
     */
    public static final String DATABASE_CLASS_TYPE = "text_ex";
    public static final String DATABASE_GROUP_TYPE = "shared_location";

    /**
     * Gives a blank instance through the public no-argument constructor; its fields stay null or 0
     * until set.
     */
    public static final UserDataFactory<SharedLocationData> FACTORY = new UserDataFactory<SharedLocationData>() {
        @Override
        public SharedLocationData create() {
            return new SharedLocationData();
        }
    };

    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String userDataJSON;

    @DataField(column = DataField.ColumnType.PARAM_STRING_2)
    private String geolocationJSON;

    @DataField(column = DataField.ColumnType.PARAM_STRING_3)
    private String fullName;

    @DataField(column = DataField.ColumnType.PARAM_DATE_1)
    private Date date;

    @DataField(column = DataField.ColumnType.TARGET_TYPE)
    private TargetType targetType;

    @DataField(column = DataField.ColumnType.TARGET_ID)
    private int targetID;

    /**
     * An Integer, so a record can carry no booth as null, whereas the int targetID reads 0 when
     * unset.
     */
    @DataField(column = DataField.ColumnType.PARAM_INT)
    private Integer boothID;

    public SharedLocationData() {
    }

    /**
     * Stores all seven values as given, with no checks, so null strings or a null date are kept as
     * null.
     */
    public SharedLocationData(String userDataJSON, String geolocationJSON, String fullName, Date date,
            TargetType targetType, int targetID, Integer boothID) {
        this.userDataJSON = userDataJSON;
        this.geolocationJSON = geolocationJSON;
        this.fullName = fullName;
        this.date = date;
        this.targetType = targetType;
        this.targetID = targetID;
        this.boothID = boothID;
    }

    public String getUserDataJSON() {
        return userDataJSON;
    }

    public String getGeolocationJSON() {
        return geolocationJSON;
    }

    public String getFullName() {
        return fullName;
    }

    public int getTargetID() {
        return targetID;
    }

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

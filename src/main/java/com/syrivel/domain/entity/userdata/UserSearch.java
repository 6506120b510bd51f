/*
 * One past search as a user data record: its query text and date, bound to user_data columns
 * through @DataField.
 */
package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;

/**
 * A search the user made, with its time.
 */
public class UserSearch extends IdentifiableUserData {

    public static final String DATABASE_CLASS_TYPE = "text";
    public static final String DATABASE_GROUP_TYPE = "search";

    @DataField(column = DataField.ColumnType.PARAM_DATE_1)
    private Date date;

    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String query;

    /**
     * The only constructor, so every instance starts with a given date and query; no blank
     * instance can be made with new.
     */
    public UserSearch(Date date, String query) {
        this.date = date;
        this.query = query;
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

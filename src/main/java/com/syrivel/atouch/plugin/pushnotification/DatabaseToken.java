/*
 * A user-data entity that stores a token's text and the date it was last edited. Its class type
 * "text" and group type "urban_token" classify it, and the DataField annotations map content to
 * the first string parameter column and lastEdit to the first date parameter column.
 */
package com.syrivel.atouch.plugin.pushnotification;

import com.syrivel.domain.entity.userdata.IdentifiableUserData;
import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;

public class DatabaseToken extends IdentifiableUserData {

    public static final String DATABASE_CLASS_TYPE = "text";
    public static final String DATABASE_GROUP_TYPE = "urban_token";

    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String content;

    @DataField(column = DataField.ColumnType.PARAM_DATE_1)
    private Date lastEdit;

    public DatabaseToken(String content, Date lastEdit) {
        this.content = content;
        this.lastEdit = lastEdit;
    }

    /**
     * Leaves content and lastEdit null until the setters fill them.
     */
    public DatabaseToken() {
    }

    @Override
    public String getClassType() {
        return DATABASE_CLASS_TYPE;
    }

    @Override
    public String getGroupType() {
        return DATABASE_GROUP_TYPE;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getLastEdit() {
        return lastEdit;
    }

    public void setLastEdit(Date lastEdit) {
        this.lastEdit = lastEdit;
    }
}

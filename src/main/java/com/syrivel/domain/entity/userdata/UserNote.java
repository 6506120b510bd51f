/*
 * The user's note on a target as a user data record: target ID and type, the note text and its
 * last edit date, each bound to a user_data column through @DataField and reached by plain getters
 * and setters.
 */
package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;

/**
 * The user's note on an entity.
 */
public class UserNote extends IdentifiableUserData {

    /**
     * Same class type as SharedLocationData; the group type tells a note apart.
     */
    public static final String DATABASE_CLASS_TYPE = "text_ex";
    public static final String DATABASE_GROUP_TYPE = "note";

    @DataField(column = DataField.ColumnType.TARGET_ID)
    private Integer targetID;

    @DataField(column = DataField.ColumnType.TARGET_TYPE)
    private TargetType targetType;

    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String content;

    @DataField(column = DataField.ColumnType.PARAM_DATE_1)
    private Date lastEdit;

    public Integer getTargetID() {
        return targetID;
    }

    public void setTargetID(Integer targetID) {
        this.targetID = targetID;
    }

    public TargetType getTargetType() {
        return targetType;
    }

    public void setTargetType(TargetType targetType) {
        this.targetType = targetType;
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

    /**
     * setContent does not call this: whoever changes the content sets the edit date too, or the
     * old date stays.
     */
    public void setLastEdit(Date lastEdit) {
        this.lastEdit = lastEdit;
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

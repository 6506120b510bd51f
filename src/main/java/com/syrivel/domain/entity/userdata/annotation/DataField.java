package com.syrivel.domain.entity.userdata.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field of a user data entity to a column of the user_data table.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DataField {

    ColumnType column();

    /**
     * The user_data columns. The PARAM_INT, PARAM_DATE and PARAM_STRING constants each form one
     * unbroken run in this order, as column names are derived from their positions.
     */
    enum ColumnType {
        ID,
        SHERPA_KEY,
        CLASS,
        GROUP_NAME,
        TARGET_TYPE,
        TARGET_ID,
        USER_ID,
        EXT_KEY,
        PARAM_USER_DATA_ID,
        PARAM_BOOL,
        LAST_SYNC_DT,
        CREATE_DT,
        UPDATE_DT,
        DELETE_DT,
        CREATE_ORIGIN,
        UPDATE_ORIGIN,
        DELETE_ORIGIN,
        PARAM_INT,
        PARAM_INT2,
        PARAM_INT3,
        PARAM_INT4,
        PARAM_INT5,
        PARAM_INT6,
        PARAM_INT7,
        PARAM_INT8,
        PARAM_INT9,
        PARAM_INT10,
        PARAM_DATE_1,
        PARAM_DATE_2,
        PARAM_DATE_3,
        PARAM_DATE_4,
        PARAM_DATE_5,
        PARAM_DATE_6,
        PARAM_DATE_7,
        PARAM_DATE_8,
        PARAM_DATE_9,
        PARAM_DATE_10,
        PARAM_STRING_1,
        PARAM_STRING_2,
        PARAM_STRING_3,
        PARAM_STRING_4,
        PARAM_STRING_5,
        PARAM_STRING_6,
        PARAM_STRING_7,
        PARAM_STRING_8,
        PARAM_STRING_9,
        PARAM_STRING_10
    }
}

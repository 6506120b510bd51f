/*
 * A user_data row with every column in one object, used when JSON crosses between the web pages
 * and the app. Each field carries two names: SerializedName is the JSON key Gson reads and writes,
 * and DataField is the database column it maps to. Only the id, class and group have accessors, so
 * the other columns are reached only by reflection, as Gson does. Columns are boxed types, so an
 * absent value stays null, not 0 or false.
 */
package com.syrivel.domain.entity.userdata;

import com.google.gson.annotations.SerializedName;
import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;

/**
 * A user_data row with every column, as the web pages' JavaScript sends and receives it (JSON
 * names are the column names). Its id is its sherpa key; its class and group are those of the
 * row.
 */
public class RawUserData implements IUserDataEntity {

    /**
     * This key is the entity id: getId and setId read and write this field, so the JSON key
     * "sherpa_key" carries the id.
     */
    @SerializedName("sherpa_key")
    @DataField(column = DataField.ColumnType.SHERPA_KEY)
    private String sherpaKey;

    /**
     * The JSON key "id" fills the user-data id column, not getId. Code that treats a row's JSON
     * "id" as its entity id would mix up two different values.
     */
    @SerializedName("id")
    @DataField(column = DataField.ColumnType.PARAM_USER_DATA_ID)
    private Integer userDataId;

    @SerializedName("user_id")
    @DataField(column = DataField.ColumnType.USER_ID)
    private String userId;

    /**
     * Backs getClassType. The JSON key is "class", which cannot be a Java field name.
     */
    @SerializedName("class")
    @DataField(column = DataField.ColumnType.CLASS)
    private String classType;

    /**
     * Backs getGroupType, so the group a caller sees is the row's group_name column.
     */
    @SerializedName("group_name")
    @DataField(column = DataField.ColumnType.GROUP_NAME)
    private String groupName;

    @SerializedName("target_type")
    @DataField(column = DataField.ColumnType.TARGET_TYPE)
    private String targetType;

    @SerializedName("target_id")
    @DataField(column = DataField.ColumnType.TARGET_ID)
    private Integer targetId;

    @SerializedName("ext_key")
    @DataField(column = DataField.ColumnType.EXT_KEY)
    private String extKey;

    @SerializedName("pl_bool")
    @DataField(column = DataField.ColumnType.PARAM_BOOL)
    private Boolean plBool;

    /**
     * This first integer parameter maps to "pl_int" and PARAM_INT, with no digit 1, while the
     * other nine carry their number. Renaming either key to match the field would stop that value
     * from being matched.
     */
    @SerializedName("pl_int")
    @DataField(column = DataField.ColumnType.PARAM_INT)
    private Integer plInt1;

    @SerializedName("pl_int2")
    @DataField(column = DataField.ColumnType.PARAM_INT2)
    private Integer plInt2;

    @SerializedName("pl_int3")
    @DataField(column = DataField.ColumnType.PARAM_INT3)
    private Integer plInt3;

    @SerializedName("pl_int4")
    @DataField(column = DataField.ColumnType.PARAM_INT4)
    private Integer plInt4;

    @SerializedName("pl_int5")
    @DataField(column = DataField.ColumnType.PARAM_INT5)
    private Integer plInt5;

    @SerializedName("pl_int6")
    @DataField(column = DataField.ColumnType.PARAM_INT6)
    private Integer plInt6;

    @SerializedName("pl_int7")
    @DataField(column = DataField.ColumnType.PARAM_INT7)
    private Integer plInt7;

    @SerializedName("pl_int8")
    @DataField(column = DataField.ColumnType.PARAM_INT8)
    private Integer plInt8;

    @SerializedName("pl_int9")
    @DataField(column = DataField.ColumnType.PARAM_INT9)
    private Integer plInt9;

    @SerializedName("pl_int10")
    @DataField(column = DataField.ColumnType.PARAM_INT10)
    private Integer plInt10;

    /**
     * The parameter dates are Date objects, while the bookkeeping times further down are Long.
     * Gson reads each key according to its field's type.
     */
    @SerializedName("pl_dt1")
    @DataField(column = DataField.ColumnType.PARAM_DATE_1)
    private Date plDt1;

    @SerializedName("pl_dt2")
    @DataField(column = DataField.ColumnType.PARAM_DATE_2)
    private Date plDt2;

    @SerializedName("pl_dt3")
    @DataField(column = DataField.ColumnType.PARAM_DATE_3)
    private Date plDt3;

    @SerializedName("pl_dt4")
    @DataField(column = DataField.ColumnType.PARAM_DATE_4)
    private Date plDt4;

    @SerializedName("pl_dt5")
    @DataField(column = DataField.ColumnType.PARAM_DATE_5)
    private Date plDt5;

    @SerializedName("pl_dt6")
    @DataField(column = DataField.ColumnType.PARAM_DATE_6)
    private Date plDt6;

    @SerializedName("pl_dt7")
    @DataField(column = DataField.ColumnType.PARAM_DATE_7)
    private Date plDt7;

    @SerializedName("pl_dt8")
    @DataField(column = DataField.ColumnType.PARAM_DATE_8)
    private Date plDt8;

    @SerializedName("pl_dt9")
    @DataField(column = DataField.ColumnType.PARAM_DATE_9)
    private Date plDt9;

    @SerializedName("pl_dt10")
    @DataField(column = DataField.ColumnType.PARAM_DATE_10)
    private Date plDt10;

    @SerializedName("pl_str1")
    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String plStr1;

    @SerializedName("pl_str2")
    @DataField(column = DataField.ColumnType.PARAM_STRING_2)
    private String plStr2;

    @SerializedName("pl_str3")
    @DataField(column = DataField.ColumnType.PARAM_STRING_3)
    private String plStr3;

    @SerializedName("pl_str4")
    @DataField(column = DataField.ColumnType.PARAM_STRING_4)
    private String plStr4;

    @SerializedName("pl_str5")
    @DataField(column = DataField.ColumnType.PARAM_STRING_5)
    private String plStr5;

    @SerializedName("pl_str6")
    @DataField(column = DataField.ColumnType.PARAM_STRING_6)
    private String plStr6;

    @SerializedName("pl_str7")
    @DataField(column = DataField.ColumnType.PARAM_STRING_7)
    private String plStr7;

    @SerializedName("pl_str8")
    @DataField(column = DataField.ColumnType.PARAM_STRING_8)
    private String plStr8;

    @SerializedName("pl_str9")
    @DataField(column = DataField.ColumnType.PARAM_STRING_9)
    private String plStr9;

    @SerializedName("pl_str10")
    @DataField(column = DataField.ColumnType.PARAM_STRING_10)
    private String plStr10;

    /**
     * The sync, create, update and delete times are held as Long, not Date, and each has a
     * matching origin string below.
     */
    @SerializedName("last_sync_dt")
    @DataField(column = DataField.ColumnType.LAST_SYNC_DT)
    private Long lastSyncDt;

    @SerializedName("create_dt")
    @DataField(column = DataField.ColumnType.CREATE_DT)
    private Long createDt;

    @SerializedName("update_dt")
    @DataField(column = DataField.ColumnType.UPDATE_DT)
    private Long updateDt;

    @SerializedName("delete_dt")
    @DataField(column = DataField.ColumnType.DELETE_DT)
    private Long deleteDt;

    @SerializedName("create_origin")
    @DataField(column = DataField.ColumnType.CREATE_ORIGIN)
    private String createOrigin;

    @SerializedName("update_origin")
    @DataField(column = DataField.ColumnType.UPDATE_ORIGIN)
    private String updateOrigin;

    @SerializedName("delete_origin")
    @DataField(column = DataField.ColumnType.DELETE_ORIGIN)
    private String deleteOrigin;

    /**
     * The entity id is the sherpa key, so a row without one has a null id.
     */
    @Override
    public String getId() {
        return sherpaKey;
    }

    @Override
    public void setId(String id) {
        this.sherpaKey = id;
    }

    /**
     * Class and group come from the row itself, unlike the typed entities, which return constants.
     */
    @Override
    public String getClassType() {
        return classType;
    }

    @Override
    public String getGroupType() {
        return groupName;
    }
}

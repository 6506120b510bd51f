/*
 * Offers a chained API for querying user data rows. forClass, andGroupName and the filter
 * overloads each forward one equality condition to a QueryBuilder and return the same instance, so
 * calls can be chained before one of the execute methods. Filters name their columns through
 * DataField.ColumnType values, which a map filled once in the constructor translates to database
 * column names. execute either builds the query and returns it, or builds it and hands it, with a
 * factory and a result strategy, to UserDataProvider's query wrapper.
 */
package com.syrivel.infrastructure.android.dataprovider.query;

import android.content.Context;

import com.syrivel.domain.entity.userdata.UserDataFactory;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQuery;

import java.util.Date;
import java.util.HashMap;

public class UserDataQuery {

    /**
     * Accumulates conditions across every chained call. Filtering twice on the same column adds a
     * second condition rather than replacing the first.
     */
    private QueryBuilder builder;
    private HashMap<DataField.ColumnType, String> columnTypeBdColumnMapping = new HashMap<DataField.ColumnType, String>();

    /**
     * Each call creates a fresh builder, so conditions and token numbering start empty.
     */
    public static UserDataQuery newQuery(Context context) {
        return new UserDataQuery(context);
    }

    private UserDataQuery(Context context) {
        builder = new QueryBuilder(context);
        buildColumnMapping();
    }

    /**
     * Writes straight to the "class" column without going through the column map.
     */
    public UserDataQuery forClass(String className) {
        builder.setClass(className);
        return this;
    }

    public UserDataQuery andGroupName(String groupName) {
        builder.setGroupName(groupName);
        return this;
    }

    /**
     * An unmapped ColumnType resolves to an empty column name, which is passed to the builder
     * unchanged.
     */
    public UserDataQuery filter(DataField.ColumnType column, String value) {
        builder.addWhere(columnTypeDBName(column), value);
        return this;
    }

    public UserDataQuery filter(DataField.ColumnType column, Date value) {
        builder.addWhere(columnTypeDBName(column), value);
        return this;
    }

    /**
     * The primitive is boxed to Integer, so the builder binds it with the integer binding rather
     * than as text.
     */
    public UserDataQuery filter(DataField.ColumnType column, int value) {
        builder.addWhere(columnTypeDBName(column), value);
        return this;
    }

    /**
     * Falls back to an empty string, not null, when the column has no mapping.
     */
    private String columnTypeDBName(DataField.ColumnType column) {
        if (columnTypeBdColumnMapping.containsKey(column))
            {return columnTypeBdColumnMapping.get(column);}
        return "";
    }

    /**
     * Builds the query and wraps it in UserDataProvider.UserDataQueryWrapper. execute(factory) is
     * called first, and apply(strategy) is called on its result.
     */
    public void execute(UserDataProvider.ResultStrategy strategy, UserDataFactory factory) {
        SQLiteQuery query = builder.build();
        new UserDataProvider.UserDataQueryWrapper(query)
                .execute(factory)
                .apply(strategy);
    }

    /**
     * Only builds and returns the query; it is not run here.
     */
    public SQLiteQuery execute() {
        return builder.build();
    }

    /**
     * Must run before any filter call, which the constructor ensures. Both ID and SHERPA_KEY
     * resolve to the same sherpa_key column, while PARAM_USER_DATA_ID resolves to id.
     */
    private void buildColumnMapping() {

        columnTypeBdColumnMapping.put(DataField.ColumnType.CLASS, "class");
        columnTypeBdColumnMapping.put(DataField.ColumnType.ID, "sherpa_key");
        columnTypeBdColumnMapping.put(DataField.ColumnType.GROUP_NAME, "group_name");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_USER_DATA_ID, "id");
        columnTypeBdColumnMapping.put(DataField.ColumnType.SHERPA_KEY, "sherpa_key");
        columnTypeBdColumnMapping.put(DataField.ColumnType.TARGET_TYPE, "target_type");
        columnTypeBdColumnMapping.put(DataField.ColumnType.TARGET_ID, "target_id");

        // gestion des dates
        columnTypeBdColumnMapping.put(DataField.ColumnType.UPDATE_DT, "update_dt");
        columnTypeBdColumnMapping.put(DataField.ColumnType.CREATE_DT, "create_dt");
        columnTypeBdColumnMapping.put(DataField.ColumnType.DELETE_DT, "delete_dt");
        columnTypeBdColumnMapping.put(DataField.ColumnType.USER_ID, "user_id");
        columnTypeBdColumnMapping.put(DataField.ColumnType.UPDATE_ORIGIN, "update_origin");
        columnTypeBdColumnMapping.put(DataField.ColumnType.CREATE_ORIGIN, "create_origin");
        columnTypeBdColumnMapping.put(DataField.ColumnType.DELETE_ORIGIN, "delete_origin");

        columnTypeBdColumnMapping.put(DataField.ColumnType.EXT_KEY, "ext_key");
        columnTypeBdColumnMapping.put(DataField.ColumnType.LAST_SYNC_DT, "last_sync_dt");

        // Booleans have a single column, unlike the ten-column series that follow.
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_BOOL, "pl_bool");


        // The numbered ColumnType constants map one-to-one onto numbered columns, for example
        // PARAM_DATE_3 to pl_dt3 and PARAM_STRING_10 to pl_str10.
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_DATE_1, "pl_dt1");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_DATE_2, "pl_dt2");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_DATE_3, "pl_dt3");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_DATE_4, "pl_dt4");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_DATE_5, "pl_dt5");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_DATE_6, "pl_dt6");

        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_DATE_7, "pl_dt7");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_DATE_8, "pl_dt8");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_DATE_9, "pl_dt9");

        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_DATE_10, "pl_dt10");


        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_STRING_1, "pl_str1");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_STRING_2, "pl_str2");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_STRING_3, "pl_str3");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_STRING_4, "pl_str4");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_STRING_5, "pl_str5");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_STRING_6, "pl_str6");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_STRING_7, "pl_str7");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_STRING_8, "pl_str8");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_STRING_9, "pl_str9");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_STRING_10, "pl_str10");

        // PARAM_INT takes the unsuffixed pl_int column; the suffixes start at 2 with PARAM_INT2.
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_INT, "pl_int");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_INT2, "pl_int2");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_INT3, "pl_int3");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_INT4, "pl_int4");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_INT5, "pl_int5");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_INT6, "pl_int6");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_INT7, "pl_int7");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_INT8, "pl_int8");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_INT9, "pl_int9");
        columnTypeBdColumnMapping.put(DataField.ColumnType.PARAM_INT10, "pl_int10");


    }

}

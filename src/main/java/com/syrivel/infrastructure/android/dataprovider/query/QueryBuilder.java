/*
 * Assembles a parameterized SQL query from a base statement stored as an Android string resource.
 * Each setter or addWhere call appends a column/value pair and gives it a numbered token. build()
 * then joins the pairs into equality conditions combined with AND and substitutes them for the
 * ":where" marker. It creates the query through SQLiteQueryFactory and binds each value to its
 * token according to the value's runtime type.
 */
package com.syrivel.infrastructure.android.dataprovider.query;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class QueryBuilder {

    /**
     * Used when no condition was added, so the substituted text is still a valid condition, one
     * that matches every row.
     */
    private static final String WHERE_PLACEHOLDER_WHEN_THEREIS_NOTHING_TO_WHERE = "1=1";
    private static final String WHERE = "";
    private static final String AND_KEYWORD_SQL = " AND ";
    private Context context;
    private List<ParameterValue<?>> queryParameters = new ArrayList<ParameterValue<?>>();
    private String baseQuery;
    /**
     * Counter shared by every ParameterValue of this builder. Tokens are numbered from 0 in the
     * order values are added, and the counter is never reset, so every pair keeps a distinct
     * token.
     */
    private Integer columnToken = 0;

    QueryBuilder(Context context) {
        this.context = context;
        baseQuery = context.getString(R.string.sql_req_select_user_data_where);
    }

    public void setClass(String className) {
        queryParameters.add(new ParameterValue<String>("class", className));
    }

    public void setGroupName(String groupName) {
        queryParameters.add(new ParameterValue<String>("group_name", groupName));
    }

    public void addWhere(String columnName, String value) {
        queryParameters.add(new ParameterValue<String>(columnName, value));
    }

    public void addWhere(String columnName, Date value) {
        queryParameters.add(new ParameterValue<Date>(columnName, value));
    }

    public void addWhere(String columnName, Integer value) {
        queryParameters.add(new ParameterValue<Integer>(columnName, value));
    }

    public SQLiteQuery build() {
        String where = buildWhereClause();
        if (StringUtils.isNullOrEmpty(where)) {
            where = WHERE_PLACEHOLDER_WHEN_THEREIS_NOTHING_TO_WHERE;
        }
        // Every occurrence of ":where" is replaced. For example, setClass("A") then
        // addWhere("pl_int", 3) gives "class = :0 AND pl_int = :1". Column names go into the SQL
        // text itself, while values are only bound as parameters.
        String buildQuery = baseQuery.replace(":where", where);
        SQLiteQuery sqLiteQuery = SQLiteQueryFactory.buildShowDataQuery(context, buildQuery);
        addParameters(sqLiteQuery);
        return sqLiteQuery;
    }

    private void addParameters(SQLiteQuery sqLiteQuery) {
        for (ParameterValue<?> queryParameter : queryParameters) {
            // The branch follows the runtime class of the value, so a null value of any kind falls
            // through to the string branch.
            if (queryParameter.value instanceof Integer) {
                sqLiteQuery.addParam(queryParameter.token, (Integer) queryParameter.value);
            } else if (queryParameter.value instanceof Date) {
                sqLiteQuery.addDateParam(queryParameter.token, (Date) queryParameter.value);
            } else {
                sqLiteQuery.addStringParam(queryParameter.token, (String) queryParameter.value);
            }
        }
    }

    private String buildWhereClause() {
        String where = WHERE;

        for (ParameterValue<?> queryParameter : queryParameters) {
            where = where.concat(queryParameter.columnName + " = " + queryParameter.token + " AND ");
        }
        return removeLastANDKeyword(where);
    }

    private String removeLastANDKeyword(String where) {
        // Cuts exactly the length of AND_KEYWORD_SQL, which matches the five-character " AND "
        // appended per pair. An empty clause is returned untouched.
        return where.length() == 0 ? where : where.substring(0, where.length() - AND_KEYWORD_SQL.length());
    }

    private class ParameterValue<T> {
        String columnName;
        T value;
        String token;

        ParameterValue(String columnName, T value) {
            this.columnName = columnName;
            // Post-increment, so the first pair takes 0 and the counter moves on to 1.
            Integer tokenNumber = columnToken++;
            this.token = ":" + tokenNumber.toString();
            this.value = value;
        }
    }

}

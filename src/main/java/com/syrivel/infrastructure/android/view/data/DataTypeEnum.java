/*
 * Lists the data types a list can show. Each has a value used for parsing and display, and a
 * prefix for smart action names that equals the value unless a second constructor argument is
 * given.
 */
package com.syrivel.infrastructure.android.view.data;

import com.syrivel.domain.Constants;

public enum DataTypeEnum {
    EXHIBITOR("exhibitor"), SESSION("session"), PRODUCT("product"), EXHIBITOR_DEAL("exhibitor_deal", "deal"), ARTICLE("article"), SPEAKER("speaker"), NOTE("note"), SCAN_HISTORY("scan_history", "userData"), NONE(Constants.EMPTY_STRING, Constants.EMPTY_STRING);

    private String value;
    private final String smartActionNamePrefix;

    DataTypeEnum(String aValue) {
        value = aValue;
        smartActionNamePrefix = aValue;
    }

    DataTypeEnum(String aValue, String aSmartActionPrefix) {
        value = aValue;
        smartActionNamePrefix = aSmartActionPrefix;
    }

    public String getValue() {
        return this.value;
    }

    public String getSmartActionNamePrefix() {
        return smartActionNamePrefix;
    }

    @Override
    public String toString() {
        return getValue();
    }

    public static DataTypeEnum fromString(String text) {
        for (DataTypeEnum type : DataTypeEnum.class.getEnumConstants()) {
            // Matches against the value, ignoring case, so "Exhibitor_Deal" gives EXHIBITOR_DEAL
            // but the prefix "deal" does not; anything unmatched gives NONE.
            if (type.toString().toLowerCase().equals(text.toLowerCase())) {
                return type;
            }
        }
        return NONE;
    }
}

package com.syrivel.infrastructure.android.activity.map;

/**
 * What the map saved or asked for, by ordinal: the request code of the activity started for a
 * result and the type kept by SaveFindingComponent. NONE (0) is the request code of the dialogs
 * and the type when nothing is saved; the way-finding screen is started with request code 1.
 */
public enum ResultCodeType {
    NONE,
    WAY_FINDING_TYPE,
    LOCATION_SEARCH_TYPE
}

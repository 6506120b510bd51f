package com.syrivel.atouch.infrastructure.js.action;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syrivel.android.core.utils.SimpleDateFormatCache;

/**
 * The Gson of the JS bridge: dates as in the database ("yyyy-MM-dd HH:mm:ss").
 */
final class GsonCustomBuilder {

    private GsonCustomBuilder() {
    }

    static Gson newBuilder() {
        return new GsonBuilder().setDateFormat(SimpleDateFormatCache.SQL_DATE_FORMAT).create();
    }
}

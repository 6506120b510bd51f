package com.syrivel.android.uicomponents.menu.parsing;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.syrivel.android.common.xml.XMLNodeReadException;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.utils.PageUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmartActionUri {

    private final String uri;
    private final Map<String, String> parameters;

    SmartActionUri(String uri, Map<String, String> parameters) {
        this.uri = uri;
        this.parameters = parameters;
    }

    /**
     * The uri is resolved at send time, so the parameter queries run again on every broadcast.
     */
    public void broadcast(Context context) {
        context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(resolveUri(context), context));
    }

    // Replaces each ":name" placeholder in the uri with the result of its SQL query
    public String resolveUri(Context context) {
        String resolvedUri = uri;
        try {
            for (Map.Entry<String, String> parEntry : parameters.entrySet()) {
                // The current entity id is bound to ":id" in every parameter query.
                String entityId = PageUtils.resolveEntityId(context);
                String paramValue = SQLiteQueryFactory.buildSQLQuery( DataProviderFactory.getShowDatabase(context), parEntry.getValue())
                        .addStringParam(":id", entityId).execForString();
                // The placeholder and the query result are used literally, and a placeholder only
                // matches when no further name character follows it. An empty parameter
                // map returns the uri unchanged.
                resolvedUri = resolvedUri.replaceAll(Pattern.quote(":" + parEntry.getKey()) + "(?!\\w)",
                        Matcher.quoteReplacement(paramValue));
            }
            return resolvedUri;
        }catch (SQLiteException ex){
            // Database errors surface as XMLNodeReadException, the same type used for other menu
            // parsing failures.
            throw new XMLNodeReadException(ex);
        }
    }
}

/*
 * Static helpers that read one menu item XML node: its title, icon path, Android visibility flag,
 * and whether it has counter, visible or smartAction children. SQL text is taken from the "sql"
 * tag inside a named child. isVisible runs that SQL against the show database, with ":id" bound to
 * an id from the activity's intent. getSmartActionUri gathers the item's smartAction uri and its
 * named parameter queries into a SmartActionUri, which resolves them later.
 */
package com.syrivel.android.uicomponents.menu.parsing;

import android.app.Activity;
import android.content.Context;

import com.syrivel.android.common.xml.XMLNode;
import com.syrivel.android.common.xml.XMLNodeReadException;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.HashMap;

import org.w3c.dom.Node;

public class XMLMenuNodeUtil {

    private static final String FALSE = "false";

    public static boolean hasCounter(XMLNode item) {
        return !item.doesNotHaveChild("counter");
    }

    /**
     * An item is hidden only when hideOnAndroid is present and its lower-cased value is anything
     * but "false"; for example "FALSE" keeps the item, while "true" or "no" hide it.
     */
    public static boolean availableOnAndroid(XMLNode item) {
        return item.doesNotHaveAttribute("hideOnAndroid") || item.getAttribute("hideOnAndroid").toLowerCase().equals(FALSE);
    }

    static String getCounterStrategyName(XMLNode item) {
        return item.getChildNode("counter").getAttribute("strategy");
    }

    public static String getCounterQuery(XMLNode item) {
        return getSQLContent(item, "counter");
    }

    /**
     * Any exception from finding the child node or its sql tag is wrapped in XMLNodeReadException,
     * so callers only have to handle one failure type.
     */
    private static String getSQLContent(XMLNode item, String tagName) {
        try {
            Node counterNode = item.evaluateNode(tagName);
            return item.evaluateTag(counterNode, "sql");
        } catch (Exception e) {
            throw new XMLNodeReadException(e);
        }
    }

    public static String getTitle(XMLNode item) {
        return item.getAttribute("title");
    }

    public static String getIconAssetPath(XMLNode item) {
        return item.getAttribute("resourceId");
    }

    /**
     * An item without a visible child is always shown. Otherwise the visible child's query runs
     * with ":id" set to the intent extra "targetParameterValue", and its boolean result decides.
     */
    public static boolean isVisible(XMLNode item, Activity activity) {
        boolean visibleTagIsPresent = item.hasChild("visible");
        if (!visibleTagIsPresent) {
            return true;
        }
        String entityId = activity.getIntent().getStringExtra("targetParameterValue");
        return SQLiteQueryFactory.buildSQLQuery(DataProviderFactory.getShowDatabase(activity), getVisibilityQuery(item, activity))
                .addStringParam(":id", entityId).execForBoolean();
    }

    private static String getVisibilityQuery(XMLNode item, Activity activity) {
        return getSQLContent(item, "visible");
    }

    /**
     * Each parameter child adds one name-to-SQL pair. Because HashMap.put overwrites, the last of
     * two parameters with the same name wins.
     */
    public static SmartActionUri getSmartActionUri(XMLNode item) {
        XMLNode smartActionNode = item.getChildNode("smartAction");
        String uri = smartActionNode.getAttribute("uri");
        HashMap<String, String> parameters = new HashMap<>();
        for (XMLNode parameterNode : smartActionNode.getChildNodeList("parameter")) {
            String parameterName = parameterNode.getAttribute("name");
            String sqlQuery = parameterNode.evaluateTag("sql");
            parameters.put(parameterName, sqlQuery);
        }
        return new SmartActionUri(uri, parameters);
    }

    /**
     * MenuItemStyleFactory calls getSmartActionUri only when this returns true, because that
     * method expects the smartAction child to exist.
     */
    public static boolean isClickable(XMLNode item) {
        return item.hasChild("smartAction");
    }

    /**
     * The counting rule is whatever strategy CounterStrategyResolver picks for this node.
     */
    public static int count(XMLNode item, Context context) {
        return CounterStrategyResolver
                .resolveCountingStrategy(item)
                .count(context);
    }
}

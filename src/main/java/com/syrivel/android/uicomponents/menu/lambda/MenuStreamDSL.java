package com.syrivel.android.uicomponents.menu.lambda;

import android.content.Context;

import com.syrivel.android.common.xml.XMLNode;
import com.syrivel.android.uicomponents.menu.MenuItemStyle;
import com.syrivel.android.uicomponents.menu.parsing.XMLMenuNodeUtil;
import com.syrivel.atouch.domain.reactive.lambda.AggregateFunction;
import com.syrivel.atouch.domain.reactive.lambda.MapFunction;
import com.syrivel.atouch.domain.reactive.lambda.SelectFunction;

/**
 * The steps the menus are built with from the item nodes of a menu file.
 */
public class MenuStreamDSL {

    /**
     * Keeps the items not hidden on Android.
     */
    public static <T extends XMLNode> SelectFunction<T> nodeAvailableOnAndroid() {
        return new SelectFunction<T>() {
            @Override
            public boolean select(T item) {
                return XMLMenuNodeUtil.availableOnAndroid(item);
            }
        };
    }

    /**
     * Keeps the items that have a counter.
     */
    public static SelectFunction<XMLNode> nodesWithCounter() {
        return new SelectFunction<XMLNode>() {
            @Override
            public boolean select(XMLNode item) {
                return XMLMenuNodeUtil.hasCounter(item);
            }
        };
    }

    /**
     * Gives the count of each item's counter.
     */
    public static MapFunction<XMLNode, Integer> toIntegers(final Context context) {
        return new MapFunction<XMLNode, Integer>() {
            @Override
            public Integer map(XMLNode item) {
                return XMLMenuNodeUtil.count(item, context);
            }
        };
    }

    public static AggregateFunction<Integer> sum() {
        return new AggregateFunction<Integer>() {
            @Override
            public Integer aggregate(Integer sum, Integer value) {
                return sum + value;
            }
        };
    }

    /**
     * Gives the style of each item.
     */
    public static MapFunction<XMLNode, MenuItemStyle> toMenuItemStyles() {
        return new MapXMLMenuItemToMenuItemStyle();
    }
}

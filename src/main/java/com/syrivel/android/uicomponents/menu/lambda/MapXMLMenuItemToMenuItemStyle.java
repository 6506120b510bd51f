/*
 * Maps one parsed menu XML node to its MenuItemStyle by delegating to MenuItemStyleFactory, for
 * use as a stream map step.
 */
package com.syrivel.android.uicomponents.menu.lambda;

import com.syrivel.android.common.xml.XMLNode;
import com.syrivel.android.uicomponents.menu.MenuItemStyle;
import com.syrivel.android.uicomponents.menu.style.MenuItemStyleFactory;
import com.syrivel.atouch.domain.reactive.lambda.MapFunction;

class MapXMLMenuItemToMenuItemStyle implements MapFunction<XMLNode, MenuItemStyle> {

    @Override
    public MenuItemStyle map(XMLNode xmlNode) {
        return MenuItemStyleFactory.newMenuItemStyle(xmlNode);
    }
}

/*
 * Turns a menu XML node into a composite style made of a side bar row style and a badge style.
 * Either part becomes MenuItemStyle.NULL when the node lacks a title or a counter.
 */
package com.syrivel.android.uicomponents.menu.style;

import com.syrivel.android.common.xml.XMLNode;
import com.syrivel.android.uicomponents.menu.MenuItemStyle;
import com.syrivel.android.uicomponents.menu.parsing.CounterStrategyResolver;
import com.syrivel.android.uicomponents.menu.parsing.SmartActionUri;
import com.syrivel.android.uicomponents.menu.parsing.XMLMenuNodeUtil;
import com.syrivel.atouch.domain.notification.NotificationCounter;
import com.syrivel.common.util.StringUtil;

public class MenuItemStyleFactory {

    public static MenuItemStyle newMenuItemStyle(XMLNode xmlNode) {
        MenuItemStyleComposite styles = new MenuItemStyleComposite();
        styles.add(newSideBarItemStyle(xmlNode));
        styles.add(newBadge(xmlNode));
        return styles;
    }

    private static MenuItemStyle newSideBarItemStyle(XMLNode xmlNode) {
        String title = XMLMenuNodeUtil.getTitle(xmlNode);
        String iconPath = XMLMenuNodeUtil.getIconAssetPath(xmlNode);
        // The smart action is null for items without a smartAction child, so those rows get no
        // click listener.
        SmartActionUri uri = XMLMenuNodeUtil.isClickable(xmlNode) ? XMLMenuNodeUtil.getSmartActionUri(xmlNode) : null;
        // A null or empty title drops the whole row style, including its icon and action.
        return StringUtil.isNotNullAndNotEmpty(title) ? new SideBarMenuItemStyle(title, iconPath, uri) : MenuItemStyle.NULL;
    }

    private static MenuItemStyle newBadge(XMLNode xmlNode) {
        NotificationCounter counter = CounterStrategyResolver.resolveCountingStrategy(xmlNode);
        // The counter is compared by identity with NotificationCounter.NULL, which the resolver
        // returns when there is no counter.
        return NotificationCounter.NULL != counter ? new BadgeManuItemStyle(counter) : MenuItemStyle.NULL;
    }

}

/*
 * Builds streams of menu item nodes from localized release XML files. Both methods lower-case the
 * menu id, add an extension and resolve the localized path. They choose the item XPath from that
 * extension and wrap an XMLStream in a stream delegator. Nodes that are hidden on Android or fail
 * their SQL visibility check are filtered out. The contextual stream turns each node into a
 * composed MenuItemStyle; the side bar stream keeps the raw nodes and caches them.
 */
package com.syrivel.android.uicomponents.menu.stream;

import android.app.Activity;

import com.syrivel.android.common.xml.XMLNode;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.uicomponents.menu.MenuItemStyle;
import com.syrivel.android.uicomponents.menu.lambda.MenuStreamDSL;
import com.syrivel.android.uicomponents.menu.parsing.XMLMenuNodeUtil;
import com.syrivel.android.uicomponents.menu.style.MenuItemStyleFactory;
import com.syrivel.atouch.domain.reactive.lambda.MapFunction;
import com.syrivel.atouch.domain.reactive.lambda.SelectFunction;
import com.syrivel.atouch.domain.reactive.stream.Stream;
import com.syrivel.atouch.domain.reactive.stream.StreamFactory;
import com.syrivel.common.util.file.FileUtil;

import java.util.Locale;

public class MenuStreamFactory {

    private static final String ACTION_ITEM_XPATH = "/actionMenu/section/item";
    private static final String ITEM_XPATH = "/menu/section/item";

    /**
     * The id is lower-cased with Locale.ROOT, so "Orders" becomes "orders.actionmenu". If that
     * file does not exist, an empty null stream is returned instead of failing on parse.
     */
    public static Stream<MenuItemStyle> newContextualMenuStream(final Activity activity, String menuId) {
        String menuPath = FileUtils.localizedReleaseFilePath(activity, menuId.toLowerCase(Locale.ROOT) + ".actionmenu");
        return FileUtil.fileNotExist(menuPath) ? newNullMenuItemStyleStream() :
                StreamFactory.newStreamDelegator(new XMLStream(menuPath, resolveItemXPath(menuPath)))
                        .select(MenuStreamDSL.<XMLNode>nodeAvailableOnAndroid())
                        .select(new SelectFunction<XMLNode>() {
                            // This filter runs the item's visible SQL, if it has one, against the
                            // database for the given activity.
                            @Override
                            public boolean select(XMLNode xmlNode) {
                                return XMLMenuNodeUtil.isVisible(xmlNode, activity);
                            }
                        })
                        .map(new MapFunction<XMLNode, MenuItemStyle>() {
                            // Each node becomes a composite of a side bar row style and a badge
                            // style.
                            public MenuItemStyle map(XMLNode xmlNode) {
                                return MenuItemStyleFactory.newMenuItemStyle(xmlNode);
                            }
                        });
    }

    private static Stream<MenuItemStyle> newNullMenuItemStyleStream() {
        return StreamFactory.newNullStream();
    }

    /**
     * The file name uses a ".menu" extension. Unlike the contextual stream, this one does not
     * check that the file exists.
     */
    public static Stream<XMLNode> newSideBarStream(final Activity activity, String menuId){
        String menuPath = FileUtils.localizedReleaseFilePath(activity, menuId.toLowerCase() + ".menu");
        // Cached, so repeated traversals of the side bar items reuse the filtered nodes.
        return StreamFactory.newStreamDelegator(new XMLStream(menuPath, resolveItemXPath(menuPath)))
                .select(MenuStreamDSL.<XMLNode>nodeAvailableOnAndroid())
                .select(new SelectFunction<XMLNode>() {
                    @Override
                    public boolean select(XMLNode xmlNode) {
                        return XMLMenuNodeUtil.isVisible(xmlNode, activity);
                    }
                })
                .cache();
    }

    /**
     * Only the path suffix decides the XPath. A path ending in "actionmenu" reads
     * /actionMenu/section/item, and any other path reads /menu/section/item.
     */
    private static String resolveItemXPath(String menuPath) {
        return menuPath.endsWith("actionmenu") ? ACTION_ITEM_XPATH : ITEM_XPATH;
    }
}

/*
 * Parses a small tabbed page and checks how XMLNode reads it. Missing attributes come back empty,
 * and list attributes are split and cleaned. A missing unique child comes back as an empty node
 * linked to the node that asked. Nodes compare by value.
 */
package com.syrivel.infrastructure.plist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syrivel.infrastructure.android.entities.TabBarAttributes;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Lookup rules of page XML nodes, as the page activities read a tabbed page.
 */
@RunWith(RobolectricTestRunner.class)
public class XMLNodeTest {

    /**
     * allow has blanks around its entries and an empty entry between commas. deals has an
     * upper-case TRUE and SQL content padded with spaces, so trimming and parsing are exercised.
     */
    private static final String PAGE = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<page xmltype=\"page\" id=\"home\" title=\"Home\" allow=\" exhibitor, ,press\">\n"
            + "  <items xmltype=\"items\">\n"
            + "    <item xmltype=\"item\" type=\"slideView\" textColor=\"#000000\" selectedTextColor=\"#ffffff\""
            + " backgroundColor=\"#cccccc\" selectedBackgroundColor=\"#333333\">\n"
            + "      <items xmltype=\"items\">\n"
            + "        <item xmltype=\"item\" id=\"news\" title=\"News\"/>\n"
            + "        <item xmltype=\"item\" id=\"deals\" title=\"Deals\" auth=\"TRUE\"><sql> SELECT 1 </sql></item>\n"
            + "      </items>\n"
            + "    </item>\n"
            + "  </items>\n"
            + "</page>\n";

    private static XMLNode parse(String xml) throws Exception {
        return XMLNode.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void missingAttributesReadEmptyAndTheTabBarSeesThemMissing() throws Exception {
        XMLNode page = parse(PAGE);
        // The page's items node holds a single item, the slide view.
        XMLNode slideView = page.getUniqueChildNodesByTag("items").getChildNodes().get(0);

        assertEquals("slideView", slideView.getAttribute("type"));
        // A missing attribute reads as an empty string while hasAttribute reports it absent, so
        // only hasAttribute tells the two cases apart.
        assertEquals("", slideView.getAttribute("dividerOrBorderColor"));
        assertFalse(slideView.hasAttribute("dividerOrBorderColor"));
        // " exhibitor, ,press" is split on commas, each entry is trimmed and the empty one
        // dropped, giving two entries; a missing attribute gives an empty array.
        assertArrayEquals(new String[] { "exhibitor", "press" }, page.getAttributeAsArray("allow"));
        assertEquals(0, slideView.getAttributeAsArray("allow").length);

        TabBarAttributes tabBar = new TabBarAttributes();
        tabBar.setTextColor(slideView.getAttribute("textColor"));
        tabBar.setSelectedTextColor(slideView.getAttribute("selectedTextColor"));
        tabBar.setBackgroundColor(slideView.getAttribute("backgroundColor"));
        tabBar.setSelectedBackgroundColor(slideView.getAttribute("selectedBackgroundColor"));
        tabBar.setDividerOrBorderColor(slideView.getAttribute("dividerOrBorderColor"));
        // dividerOrBorderColor was set from the missing attribute, so it is empty and
        // anyAttributeIsEmpty is true.
        assertTrue(tabBar.anyAttributeIsEmpty());
    }

    @Test
    public void childrenParentsContentAndMissingUniqueChild() throws Exception {
        XMLNode page = parse(PAGE);
        XMLNode slideView = page.getUniqueChildNodesByTag("items").getChildNodes().get(0);
        List<XMLNode> tabs = slideView.getUniqueChildNodesByTag("items").getChildNodesByTag("item");

        assertEquals(2, tabs.size());
        assertEquals("deals", tabs.get(1).getAttribute("id"));
        // TRUE in capitals reads as true; an absent auth reads as false.
        assertTrue(tabs.get(1).getAttributeAsBoolean("auth"));
        assertFalse(tabs.get(0).getAttributeAsBoolean("auth"));
        // Content is trimmed: " SELECT 1 " reads as "SELECT 1".
        assertEquals("SELECT 1", tabs.get(1).getUniqueChildNodesByTag("sql").getContent());
        // A tab's parent is the inner items node, whose parent is the slide view itself.
        assertSame(slideView, tabs.get(0).getParent().getParent());

        // There is no such child, yet a node comes back: it is empty, has the asking tab as
        // parent, and the lookup does not add it to the tab's children.
        XMLNode missing = tabs.get(0).getUniqueChildNodesByTag("SHAREACTIONS");
        assertEquals("", missing.getAttribute("label"));
        assertEquals(0, missing.getChildNodesByTag("shareAction").size());
        assertSame(tabs.get(0), missing.getParent());
        assertEquals(0, tabs.get(0).getChildNodes().size());
    }

    @Test
    public void nodesAreEqualByValue() throws Exception {
        XMLNode page = parse(PAGE);

        assertEquals(page, parse(PAGE));
        assertEquals(page.hashCode(), parse(PAGE).hashCode());
        // A changed attribute value, or changed text content, makes the trees unequal.
        assertNotEquals(page, parse(PAGE.replace("title=\"Deals\"", "title=\"Offers\"")));
        assertNotEquals(page, parse(PAGE.replace("SELECT 1", "SELECT 2")));
        assertNotEquals(page, new XMLNode());
    }
}

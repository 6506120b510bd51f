/*
 * Checks XMLNode, a wrapper around a DOM element, against one menu item parsed from a fixed
 * string. It covers which children and attributes the node reports, how the SQL text of a counter
 * comes back trimmed, and how repeated children are listed in document order. It also checks that
 * a missing child gives null from evaluateNode but an XMLNodeReadException from evaluateTag and
 * getChildNode. Each test parses a fresh item, so neither test depends on the other.
 */
package com.syrivel.android.common.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Menu items read through XPath: children, attributes, and the SQL of their counters.
 */
public class XMLNodeTest {

    /**
     * The tests rely on this fixture: SQL padded with spaces, two parameter children in order, and
     * no visible child or resourceId attribute.
     */
    private static final String ITEM = "<item title=\"Deals\" hideOnAndroid=\"false\">"
            + "<counter strategy=\"sql\"><sql> SELECT count(*) FROM deal </sql></counter>"
            + "<smartAction uri=\"pga2017://dealDetail/:id\">"
            + "<parameter name=\"id\"><sql>SELECT 1</sql></parameter>"
            + "<parameter name=\"page\"><sql>SELECT 2</sql></parameter>"
            + "</smartAction></item>";

    /**
     * Parses ITEM with the JDK's DOM parser and wraps its root element, the item.
     */
    private static XMLNode item() throws Exception {
        Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(ITEM.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        return new XMLNode(element);
    }

    @Test
    public void childrenAttributesAndTheirSql() throws Exception {
        XMLNode item = item();

        assertTrue(item.hasChild("counter"));
        assertTrue(item.doesNotHaveChild("visible"));
        // The check is for presence, so hideOnAndroid counts as present even though its value is
        // "false".
        assertFalse(item.doesNotHaveAttribute("hideOnAndroid"));
        assertTrue(item.doesNotHaveAttribute("resourceId"));
        // A missing attribute reads as an empty string, not as null.
        assertEquals("", item.getAttribute("resourceId"));
        assertEquals("sql", item.getChildNode("counter").getAttribute("strategy"));
        // The padded " SELECT count(*) FROM deal " comes back trimmed.
        assertEquals("SELECT count(*) FROM deal", item.evaluateTag(item.evaluateNode("counter"), "sql"));
        List<XMLNode> parameters = item.getChildNode("smartAction").getChildNodeList("parameter");
        assertEquals(2, parameters.size());
        // Index 1 is the second parameter, which shows the list follows document order.
        assertEquals("page", parameters.get(1).getAttribute("name"));
        assertEquals("SELECT 2", parameters.get(1).evaluateTag("sql"));
    }

    @Test
    public void missingNodesAreReadErrors() throws Exception {
        XMLNode item = item();

        // evaluateNode returns null for a missing child, while the two calls below throw.
        assertNull(item.evaluateNode("visible"));
        try {
            item.evaluateTag(item.evaluateNode("visible"), "sql");
            fail();
        } catch (XMLNodeReadException expected) {
            // no visible child
        }
        try {
            item.getChildNode("visible");
            fail();
        } catch (XMLNodeReadException expected) {
            // no visible child
        }
    }
}

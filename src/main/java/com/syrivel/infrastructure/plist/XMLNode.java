package com.syrivel.infrastructure.plist;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of an app-driver page: its tag, attributes, text content, children and parent.
 * A missing attribute reads as an empty string, and a missing unique child as an empty node, so
 * that callers can chain lookups. Two nodes are equal when their tag, attributes, content and
 * children are equal.
 */
public class XMLNode {

    private static final String ARRAY_SEPARATOR = ",";

    private String name = "";

    private String content = "";

    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    private final List<XMLNode> childNodes = new ArrayList<XMLNode>();

    private XMLNode parent;

    public XMLNode() {
    }

    public XMLNode(String name) {
        this.name = name;
    }

    /**
     * Reads the first element of the stream, with everything under it.
     */
    public static XMLNode parse(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, null);
        while (parser.next() != XmlPullParser.START_TAG) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("No element in the document");
            }
        }
        return parse(parser);
    }

    /**
     * Reads the element the parser stands on (a start tag), with everything under it; the parser
     * is left on its end tag.
     */
    public static XMLNode parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, null);
        XMLNode node = new XMLNode(parser.getName());
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            node.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                node.addChildNode(parse(parser));
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document in " + node.name);
            }
        }
        node.content = text.toString().trim();
        return node;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the value of the attribute, or an empty string when the node has none
     */
    public String getAttribute(String attributeName) {
        String value = attributes.get(attributeName);
        return value == null ? "" : value;
    }

    public boolean hasAttribute(String attributeName) {
        return attributes.containsKey(attributeName);
    }

    /**
     * @return the comma-separated values of the attribute, trimmed, without empty ones; an empty
     *         array when the attribute is missing or blank
     */
    public String[] getAttributeAsArray(String attributeName) {
        List<String> values = new ArrayList<String>();
        for (String value : getAttribute(attributeName).split(ARRAY_SEPARATOR)) {
            if (value.trim().length() > 0) {
                values.add(value.trim());
            }
        }
        return values.toArray(new String[values.size()]);
    }

    /**
     * @return true only when the attribute is "true", in any case
     */
    public boolean getAttributeAsBoolean(String attributeName) {
        return Boolean.parseBoolean(getAttribute(attributeName).trim());
    }

    public void setAttribute(String attributeName, String value) {
        attributes.put(attributeName, value);
    }

    /**
     * @return the text of the node, trimmed, without the text of its children
     */
    public String getContent() {
        return content;
    }

    public XMLNode getParent() {
        return parent;
    }

    public void addChildNode(XMLNode child) {
        child.parent = this;
        childNodes.add(child);
    }

    public List<XMLNode> getChildNodes() {
        return Collections.unmodifiableList(childNodes);
    }

    /**
     * @return the direct children with this tag, in document order; an empty list when none
     */
    public List<XMLNode> getChildNodesByTag(String tag) {
        List<XMLNode> found = new ArrayList<XMLNode>();
        for (XMLNode child : childNodes) {
            if (child.name.equals(tag)) {
                found.add(child);
            }
        }
        return found;
    }

    /**
     * @return the first direct child with this tag, or, when there is none, an empty node with
     *         that tag whose parent is this node (it is not added to the children)
     */
    public XMLNode getUniqueChildNodesByTag(String tag) {
        for (XMLNode child : childNodes) {
            if (child.name.equals(tag)) {
                return child;
            }
        }
        XMLNode empty = new XMLNode(tag);
        empty.parent = this;
        return empty;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof XMLNode)) {
            return false;
        }
        XMLNode node = (XMLNode) other;
        return name.equals(node.name) && content.equals(node.content)
                && attributes.equals(node.attributes) && childNodes.equals(node.childNodes);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + content.hashCode();
        result = 31 * result + attributes.hashCode();
        return 31 * result + childNodes.hashCode();
    }

    @Override
    public String toString() {
        return "<" + name + " " + attributes + ">";
    }
}

package com.syrivel.android.common.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

/**
 * An element of a DOM document, read through XPath expressions relative to it (menu files).
 */
public class XMLNode {

    private final Element element;

    public XMLNode(Element element) {
        this.element = element;
    }

    /**
     * @return the value of the attribute, or an empty string when the element has none
     */
    public String getAttribute(String name) {
        return element.getAttribute(name);
    }

    public boolean doesNotHaveAttribute(String name) {
        return !element.hasAttribute(name);
    }

    public boolean hasChild(String tag) {
        return firstChildElement(tag) != null;
    }

    public boolean doesNotHaveChild(String tag) {
        return !hasChild(tag);
    }

    /**
     * @return the first child element with this tag
     * @throws XMLNodeReadException when there is none
     */
    public XMLNode getChildNode(String tag) {
        Element child = firstChildElement(tag);
        if (child == null) {
            throw new XMLNodeReadException("No <" + tag + "> in <" + element.getTagName() + ">");
        }
        return new XMLNode(child);
    }

    /**
     * @return the child elements with this tag, in document order
     */
    public List<XMLNode> getChildNodeList(String tag) {
        List<XMLNode> children = new ArrayList<XMLNode>();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (isElement(child, tag)) {
                children.add(new XMLNode((Element) child));
            }
        }
        return children;
    }

    /**
     * @return the first node the expression selects from this element, or null when none
     */
    public Node evaluateNode(String expression) {
        return (Node) evaluate(expression, element, XPathConstants.NODE);
    }

    /**
     * @return the text the expression selects from this element ("" when it selects nothing)
     */
    public String evaluateTag(String expression) {
        return evaluateTag(element, expression);
    }

    /**
     * @return the text the expression selects from the given node, trimmed
     */
    public String evaluateTag(Node node, String expression) {
        if (node == null) {
            throw new XMLNodeReadException("No node to evaluate " + expression + " in <" + element.getTagName() + ">");
        }
        return ((String) evaluate(expression, node, XPathConstants.STRING)).trim();
    }

    private static Object evaluate(String expression, Node context, QName type) {
        XPath xpath = XPathFactory.newInstance().newXPath();
        try {
            return xpath.evaluate(expression, context, type);
        } catch (XPathExpressionException e) {
            throw new XMLNodeReadException(e);
        }
    }

    private Element firstChildElement(String tag) {
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (isElement(child, tag)) {
                return (Element) child;
            }
        }
        return null;
    }

    private static boolean isElement(Node node, String tag) {
        return node.getNodeType() == Node.ELEMENT_NODE && tag.equals(node.getNodeName());
    }

    @Override
    public String toString() {
        return "<" + element.getTagName() + ">";
    }
}

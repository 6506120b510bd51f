package com.syrivel.android.uicomponents.menu.stream;

import com.syrivel.android.common.xml.XMLNode;
import com.syrivel.android.common.xml.XMLNodeReadException;
import com.syrivel.android.core.logger.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

/**
 * The elements an XPath expression selects in an XML file, in document order. The file is read
 * anew at each iteration. A missing file gives no element; a file that cannot be read or parsed
 * throws an XMLNodeReadException.
 */
public class XMLStream implements Iterable<XMLNode> {

    private final String path;
    private final String xpath;

    public XMLStream(String path, String xpath) {
        this.path = path;
        this.xpath = xpath;
    }

    @Override
    public Iterator<XMLNode> iterator() {
        return readNodes().iterator();
    }

    private List<XMLNode> readNodes() {
        List<XMLNode> nodes = new ArrayList<XMLNode>();
        File file = new File(path);
        if (!file.exists()) {
            Logger.getLogger().w(XMLStream.class, "No file " + path);
            return nodes;
        }
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            NodeList selected = (NodeList) XPathFactory.newInstance().newXPath()
                    .evaluate(xpath, document, XPathConstants.NODESET);
            for (int i = 0; i < selected.getLength(); i++) {
                Node node = selected.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    nodes.add(new XMLNode((Element) node));
                }
            }
        } catch (Exception e) {
            throw new XMLNodeReadException(e);
        }
        return nodes;
    }
}

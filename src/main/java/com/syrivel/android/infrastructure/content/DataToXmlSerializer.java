package com.syrivel.android.infrastructure.content;

import android.content.Context;
import android.database.Cursor;
import android.util.Xml;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

/**
 * Builds the XML data of a template from the contents file. The file gives, per content id,
 * the queries whose rows the template shows:
 * <pre>
 * &lt;contents&gt;
 *   &lt;content id="exhibitordetail"&gt;
 *     &lt;query name="exhibitor"&gt;SELECT id, name FROM exhibitor WHERE id = :id&lt;/query&gt;
 *   &lt;/content&gt;
 * &lt;/contents&gt;
 * </pre>
 * Each query runs on the show database with ":id" bound to the page parameter; each row becomes
 * an element named after the query, with one child element per column:
 * {@code <data id="exhibitordetail"><exhibitor><id>1</id><name>Acme</name></exhibitor></data>}.
 */
public class DataToXmlSerializer {

    private static final String CONTENT = "content";
    private static final String QUERY = "query";
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String ID_PARAM = ":id";

    /**
     * @return true when the released contents file has a content of that id; false when it has
     *         none or cannot be read
     */
    public static boolean isContentIncluded(Context context, String contentId) {
        try {
            String contentFile = FileUtils.readReleaseFileContent(context, context.getString(R.string.shared_content_file_name));
            return contentFile.length() > 0 && locateContent(contentId, contentFile).length() > 0;
        } catch (Exception exception) {
            Logger.getLogger().w(DataToXmlSerializer.class, "Unable to read the contents file", exception);
            return false;
        }
    }

    /**
     * @return the XML of the content element of that id, an empty string when there is none
     */
    public static String locateContent(String contentId, String contentFile) throws Exception {
        Document document = parse(contentFile);
        NodeList contents = document.getElementsByTagName(CONTENT);
        for (int i = 0; i < contents.getLength(); i++) {
            Element content = (Element) contents.item(i);
            if (content.getAttribute(ID).equals(contentId)) {
                return toXml(content);
            }
        }
        return "";
    }

    /**
     * Runs the queries of the content element with ":id" bound to the parameter.
     *
     * @return the rows as XML
     */
    public String serializeIntoXml(Context context, String contentElement, String parameter) throws Exception {
        Element content = parse(contentElement).getDocumentElement();
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(writer);
        serializer.startDocument("UTF-8", null);
        serializer.startTag(null, "data");
        serializer.attribute(null, ID, content.getAttribute(ID));
        NodeList queries = content.getElementsByTagName(QUERY);
        for (int i = 0; i < queries.getLength(); i++) {
            Element query = (Element) queries.item(i);
            serializeRows(context, serializer, query.getAttribute(NAME), query.getTextContent().trim(), parameter);
        }
        serializer.endTag(null, "data");
        serializer.endDocument();
        return writer.toString();
    }

    private void serializeRows(Context context, XmlSerializer serializer, String rowName, String sql, String parameter)
            throws IOException {
        Cursor cursor = SQLiteQueryFactory.buildShowDataQuery(context, sql).addStringParam(ID_PARAM, parameter).execForCursor();
        try {
            String[] columns = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                serializer.startTag(null, rowName);
                for (int column = 0; column < columns.length; column++) {
                    serializer.startTag(null, columns[column]);
                    if (!cursor.isNull(column)) {
                        serializer.text(cursor.getString(column));
                    }
                    serializer.endTag(null, columns[column]);
                }
                serializer.endTag(null, rowName);
            }
        } finally {
            cursor.close();
        }
    }

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    private static String toXml(Element element) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(element), new StreamResult(writer));
        return writer.toString();
    }
}

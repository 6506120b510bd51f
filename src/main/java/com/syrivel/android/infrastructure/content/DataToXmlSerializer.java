package com.syrivel.android.infrastructure.content;

import android.content.Context;
import android.database.Cursor;
import android.util.Xml;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Builds the data XML of a template from the show's contents file (R.string.shared_content_file_name,
 * a release file), which tells for each template the data it shows:
 * <pre>
 * &lt;contents&gt;
 *   &lt;content id="exhibitor_detail"&gt;
 *     &lt;element name="exhibitor"&gt;&lt;sql&gt;SELECT id, name FROM exhibitor WHERE id = :id&lt;/sql&gt;&lt;/element&gt;
 *     &lt;element name="product"&gt;&lt;sql&gt;SELECT name FROM product WHERE exhibitor_id = :id&lt;/sql&gt;&lt;/element&gt;
 *   &lt;/content&gt;
 * &lt;/contents&gt;
 * </pre>
 * Each element's SQL runs with ":id" bound to the template's argument; each row becomes an element
 * of that name holding one child per non-NULL column:
 * {@code <data><exhibitor><id>1</id><name>Acme</name></exhibitor><product>...</product></data>}.
 */
public class DataToXmlSerializer {

    private static final String CONTENT_TAG = "content";
    private static final String ELEMENT_TAG = "element";
    private static final String SQL_TAG = "sql";
    private static final String ID_ATTRIBUTE = "id";
    private static final String NAME_ATTRIBUTE = "name";
    private static final String DATA_TAG = "data";
    private static final String ID_PARAMETER = ":id";

    /**
     * @return true when the contents file describes the data of this template
     */
    public static boolean isContentIncluded(Context context, String contentId) {
        String contents = FileUtils.readReleaseFileContent(context, context.getString(R.string.shared_content_file_name));
        return locateContent(contentId, contents).length() > 0;
    }

    /**
     * @return the content of this id in the contents file, as {@code <content id="..">} with its
     *         elements; "" when the file has none or cannot be read
     */
    public static String locateContent(String contentId, String contents) {
        StringBuilder located = new StringBuilder();
        try {
            XmlPullParser parser = newParser(contents);
            boolean inContent = false;
            String elementName = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if (!inContent && CONTENT_TAG.equals(parser.getName())
                            && contentId != null && contentId.equals(parser.getAttributeValue(null, ID_ATTRIBUTE))) {
                        inContent = true;
                        located.append('<').append(CONTENT_TAG).append(' ').append(ID_ATTRIBUTE).append("=\"")
                                .append(escape(contentId)).append("\">");
                    } else if (inContent && ELEMENT_TAG.equals(parser.getName())) {
                        elementName = parser.getAttributeValue(null, NAME_ATTRIBUTE);
                    } else if (inContent && SQL_TAG.equals(parser.getName()) && elementName != null) {
                        located.append('<').append(ELEMENT_TAG).append(' ').append(NAME_ATTRIBUTE).append("=\"")
                                .append(escape(elementName)).append("\"><").append(SQL_TAG).append('>')
                                .append(escape(parser.nextText())).append("</").append(SQL_TAG).append("></")
                                .append(ELEMENT_TAG).append('>');
                    }
                } else if (event == XmlPullParser.END_TAG && inContent && CONTENT_TAG.equals(parser.getName())) {
                    located.append("</").append(CONTENT_TAG).append('>');
                    return located.toString();
                }
            }
        } catch (XmlPullParserException | IOException exception) {
            Logger.getLogger().w(DataToXmlSerializer.class, "Unable to read the contents file", exception);
        }
        return "";
    }

    /**
     * Runs the SQL of each element of a located content and writes the rows as XML.
     *
     * @param argument bound to ":id" (NULL when null)
     */
    public String serializeIntoXml(Context context, String content, String argument) throws XmlPullParserException,
            IOException {
        StringBuilder xml = new StringBuilder("<").append(DATA_TAG).append('>');
        XmlPullParser parser = newParser(content);
        String elementName = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (ELEMENT_TAG.equals(parser.getName())) {
                elementName = parser.getAttributeValue(null, NAME_ATTRIBUTE);
            } else if (SQL_TAG.equals(parser.getName()) && elementName != null) {
                Cursor cursor = SQLiteQueryFactory.buildShowDataQuery(context, parser.nextText())
                        .addStringParam(ID_PARAMETER, argument)
                        .execForCursor();
                try {
                    appendRows(xml, elementName, cursor);
                } finally {
                    cursor.close();
                }
            }
        }
        return xml.append("</").append(DATA_TAG).append('>').toString();
    }

    private static void appendRows(StringBuilder xml, String elementName, Cursor cursor) {
        String[] columns = cursor.getColumnNames();
        while (cursor.moveToNext()) {
            xml.append('<').append(elementName).append('>');
            for (int i = 0; i < columns.length; i++) {
                if (!cursor.isNull(i)) {
                    xml.append('<').append(columns[i]).append('>').append(escape(cursor.getString(i)))
                            .append("</").append(columns[i]).append('>');
                }
            }
            xml.append("</").append(elementName).append('>');
        }
    }

    private static XmlPullParser newParser(String xml) throws XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml == null ? "" : xml));
        return parser;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

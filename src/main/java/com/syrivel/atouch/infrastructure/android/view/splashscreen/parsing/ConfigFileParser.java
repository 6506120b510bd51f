/*
 * Reads the release configuration XML named by a string resource and turns each splashscreen
 * element into a map entry from its remoteFileName to its displayTime. The pull parser is walked
 * tag by tag until the end of the document, and elements with any other name are ignored. A
 * failure to read or parse the file is wrapped in SplashScreenConfigFileCannotBeReadException,
 * while a bad single element is logged and skipped.
 */
package com.syrivel.atouch.infrastructure.android.view.splashscreen.parsing;

import android.content.Context;
import android.util.Xml;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.common.util.StringUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigFileParser {
	
	private static final String NAMESPACE = StringUtil.EMPTY_STRING;
	
	private static final String ATTR_IMAGE_FILE_NAME = "remoteFileName";
	private static final String ATTR_DISPLAY_TIME = "displayTime";
	private static final String TAG_SPLASHSCREEN = "splashscreen";

	private final Context context;
	private final String configXmlFileName;
	
	public ConfigFileParser(Context context) {
		this.context = context;
		configXmlFileName = context.getString(R.string.config_xml_file_name);
	}

	/**
	 * Keys are image names, so a duplicate remoteFileName keeps the display time of the last
	 * matching element; HashMap gives no display order.
	 */
	public HashMap<String, Integer> getImageNamesAndIntervals() {
		try {
			return parseConfigData(readConfigFile(context));
		} catch (Exception e) {
			throw new SplashScreenConfigFileCannotBeReadException(e);
		}
	}

	private String readConfigFile(Context context) {
		return FileUtils.readReleaseFileContent(context, configXmlFileName);
	}

	private HashMap<String, Integer> parseConfigData(String fileStringContent)
			throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(fileStringContent));

		HashMap<String, Integer> imageNamesAndIntervals = new HashMap<>();
		// The parser starts at START_DOCUMENT, which is not a start tag, so the first pass only
		// advances to the first tag.
		while (!isEndDocument(parser)) {
			if(isStartTag(parser))
			{
				String name = parser.getName();
				if (TAG_SPLASHSCREEN.equals(name))
				{
					try
					{
						String imageName			= getAttribute(parser, ATTR_IMAGE_FILE_NAME);
						// getAttributeValue returns null for a missing attribute; a missing
						// displayTime makes parseInt throw, and the element is logged and skipped.
						// For example, displayTime="3000" stores 3000.
						String splashScreenTime		= getAttribute(parser, ATTR_DISPLAY_TIME);
						
						int displayTime = Integer.parseInt(splashScreenTime);
						imageNamesAndIntervals.put(imageName, displayTime);
					}
					catch (Exception e)
					{
						Logger.getLogger().w(ConfigFileParser.class,"Unable to extract splashscreen image from " + configXmlFileName, e);
					}
				}
			}
			// Stops on end tags as well as start tags, so end tags pass through the loop without
			// effect.
			moveToNextTag(parser);
		}
		return imageNamesAndIntervals;
	}

	private boolean isEndDocument(XmlPullParser parser)
			throws XmlPullParserException {
		return parser.getEventType() == XmlPullParser.END_DOCUMENT;
	}

	private boolean isStartTag(XmlPullParser parser)
			throws XmlPullParserException {
		return parser.getEventType() == XmlPullParser.START_TAG;
	}

	private String getAttribute(XmlPullParser parser, String attrName) {
		return parser.getAttributeValue(NAMESPACE, attrName);
	}

	// Skips text and other events until the next tag or the end of the document
	private void moveToNextTag(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		int eventType;
		do {
			eventType = parser.next();
		} while ((eventType != XmlPullParser.START_TAG)
				&& (eventType != XmlPullParser.END_TAG)
				&& (eventType != XmlPullParser.END_DOCUMENT));
	}

}

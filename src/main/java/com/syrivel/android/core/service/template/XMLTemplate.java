package com.syrivel.android.core.service.template;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.android.core.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;

/**
 * TemplatingEngine used to transform XML data to HTML data with their
 * associated XSL stylesheet.
 * 
 */
public class XMLTemplate implements TemplatingEngine {

	private static final Logger LOGGER = Logger.getLogger();

	private String xslData;
	private String xmlData;

	public XMLTemplate(String xslData, String xmlData) {
		this.xslData = xslData;
		this.xmlData = xmlData;
	}

	/**
	 * Method that implement the algorithm of XSL processing.
	 * It transforms XML data to HTML data with an associated XSL stylesheet
	 * given by <code>xslData</code> parameter.
	 * <p>
	 * This method also modify all relative path to contained files to an
	 * absolute one (E.g. <tt>src="test/image2.jpg"</tt> to 
	 * <tt>src="root_path_of_sherpa_files/test/image2.jpg"</tt>
	 * @param context the application context
	 * @return raw HTML content, an empty string if an error occurs during the transformation steps.
	 */
	@Override
	public String generateContent(Context context) {
		String content;

		try {
			Source xml = buildInputSource(xmlData);
			Source xslt = buildInputSource(xslData);
			xslt.setSystemId("file://");

			// XSLT engine configuration
			StringWriter writer = new StringWriter();
			Result resultSaxon = new StreamResult(writer);
			Transformer xsltTransformer = buildXsltTransformer(xslt);

			includeXmlAttribute(context, xsltTransformer);

			// Transformation process
			xsltTransformer.transform(xml, resultSaxon);

			// output
			String htmlRawContent = writer.toString();
			// Path rewrites run first and unescaping runs last, so the src and href patterns see
			// only literal markup and not entity-escaped text.
			String htmlContent = deleteAllSquaresAtTheBeginingOfHREFLink(htmlRawContent);
			htmlContent = replaceAllDownloadedFilesPathByAndroidFilePath(context, htmlContent);
			htmlContent = replaceAllAssetsPathByAndroidAssetsPath(htmlContent);
			htmlContent = replaceStaticImagesPath(context, htmlContent);
			content = StringUtils.unescapeHTML(htmlContent);
		} catch (Exception exception) {
			// Any failure is logged with both full inputs and turns into an empty result.
			LOGGER.e(XMLTemplate.class, "ERROR GC2: XSL [" + xslData
					+ "] processing failed with data [" + xmlData + "]",
					exception);

			content = "";
		}

		return content;
	}

	private void includeXmlAttribute(Context context,
			Transformer xsltTransformer) {
		String resourceRoot = "assets/" + DensityUtils.getScreenDensityAsString(context) + "/";
		xsltTransformer.setParameter("resourceRoot", resourceRoot);
	}

	private Transformer buildXsltTransformer(Source xslt) throws Exception {
		TransformerFactory factory = TransformerFactory.newInstance();
		Transformer xsltTransformer = factory.newTransformer(xslt);
		return xsltTransformer;
	}

	private Source buildInputSource(String templateSqlData) {
		InputSource inputSource = new InputSource();
		inputSource.setEncoding("UTF-8");
		// getBytes uses the platform default charset, which is UTF-8 on Android and so matches the
		// declared encoding.
		inputSource.setByteStream(new ByteArrayInputStream(templateSqlData.getBytes()));
		Source source = new SAXSource(inputSource);
		return source;
	}

	private String deleteAllSquaresAtTheBeginingOfHREFLink(String rawString) {
		// Removes only the # directly after href=", e.g. href="#top" becomes href="top".
		return rawString.replaceAll("(?<=(href=\"))#", "");
	}

	/**
	 * Prefixes relative image sources (jpg, png, gif) with the application
	 * files directory.
	 */
    private String replaceAllDownloadedFilesPathByAndroidFilePath(Context context, String rawString) {
        // Matches just the opening quote, plus an optional leading slash, of a src whose value is
        // a bare file name of letters, digits, - or _ ending in a listed extension. Values
        // starting with assets or http, and names with subfolders, are left untouched. E.g.
        // src="/logo.png" becomes src="<files dir>/logo.png".
        StringBuilder regexBuilder = new StringBuilder();
        regexBuilder.append("(?<=\\ssrc=)");
        regexBuilder.append("\\\"");
        regexBuilder.append("(?!(assets)|(http))");
        regexBuilder.append("/?");
        regexBuilder.append("(?=([a-zA-Z0-9-_]*\\.(jpg|JPG|Jpg|JPg|jPg|jpG|jPG|JpG|png|PNG|Png|PNg|pNG|pnG|pNg|PnG|gif|GIF|Gif|GIf|gIF|giF|gIf|GiF)\\\"))");

        String appDataPath = context.getFilesDir().getAbsolutePath();
        String replacement = "\"" + appDataPath + File.separator;
        // replaceAll treats $ and \ in the replacement as group syntax, so the files path and the
        // resource URL must not contain them.
        return rawString.replaceAll(regexBuilder.toString(), replacement);
    }

	private String replaceStaticImagesPath(Context context, String rawString) {
		String resource_url = context.getString(R.string.ressource_url);
		// E.g. src="/public/var/a.png" becomes src="<ressource_url>a.png"; the whole prefix is
		// replaced, so the resource URL needs its own trailing separator.
		return rawString.replaceAll("(?<=\\ssrc=\")/public/var/", resource_url);
	}

	private String replaceAllAssetsPathByAndroidAssetsPath(String rawString) {
		String asset = "assets/";
		String android_asset = "file:///android_asset/";
		// Replaces every "assets/" in the whole document, not only inside src attributes.
		return rawString.replaceAll(asset, android_asset);
	}
}

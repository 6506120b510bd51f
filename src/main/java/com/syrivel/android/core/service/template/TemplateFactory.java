/*
 * Static factory for the parts of the templating pipeline. It builds content providers from a file
 * or a string, data providers from a string or from SQL, and templating engines that render HTML
 * or apply XSL to XML. It can also wrap an engine in a JavaScript-bridge decorator tied to a
 * WebView. Callers get the interface types rather than the concrete classes.
 */
package com.syrivel.android.core.service.template;

import android.webkit.WebView;

import com.syrivel.atouch.infrastructure.js.JSBridgeTemplatingDecorator;

public class TemplateFactory {

    // ContentProvider
    public static ContentProvider newContentFromFile(String fileName) {
        // The ".template" suffix is added here, so "detail" opens "detail.template".
        return new FileContentProvider(fileName + ".template");
    }

    public static ContentProvider newContentFromString(String content) {
        return new StringContentProvider(content);
    }

    // DataProvider
    public static DataProvider newDataFromString(String xmlData) {
        return new StringDataProvider(xmlData);
    }

    public static DataProvider newSqlContentXml(String template) {
        // An empty string is passed as the placeholder parameters.
        return newSqlContentXml(template, "");
    }

    public static DataProvider newSqlContentXml(String template,
                                                String placeholderParams) {
        return new SqlDataProvider(template, placeholderParams);
    }

    // TemplatingEngine
    public static TemplatingEngine newHTMLTemplate(String content) {
        return new HTMLTemplate(content);
    }

    public static TemplatingEngine newXMLTemplate(String xslData, String xmlData) {
        return new XMLTemplate(xslData, xmlData);
    }

    public static TemplatingEngine newJSBridgeDecorator(
            TemplatingEngine decoratedObject, WebView webView,
            TemplateDetail detailAccess) {
        // The given engine is wrapped rather than replaced, so the decorator works with any engine
        // the other methods return.
        return new JSBridgeTemplatingDecorator(decoratedObject, webView,
                detailAccess);
    }
}

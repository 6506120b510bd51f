/*
 * A WebView that renders one template page and lets that page call back into the app. The
 * constructor reads the template id and parameter from the layout node and the entity id and tab
 * arguments from the page. It then installs the clients and settings and registers the JavaScript
 * bridge, and only after that calls onInjectionDone. onInjectionDone builds XML data, picks and
 * reads the template file, wraps it in a templating engine and loads the generated HTML. Link
 * clicks become intents, the login script is injected after each page load, and asset requests are
 * served from released files. JavaScript returned through the bridge is replayed via the handler.
 */
package com.syrivel.infrastructure.android.view.template;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.template.TemplateDetail;
import com.syrivel.android.core.service.template.TemplateFactory;
import com.syrivel.android.core.service.template.TemplatingEngine;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.infrastructure.content.DataToXmlSerializer;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.service.IJsTemplateFileWriter;
import com.syrivel.infrastructure.android.utils.PageUtils;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.JavascriptInterface;
import com.syrivel.infrastructure.plist.XMLNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class TemplateWebView extends WebView implements IView<View> {

    /**
     * Matched as a substring of template file names; a file whose name contains it is preferred
     * over other matches.
     */
    public static final String JAVASCRIPT_EXTENSION = "javascript";
    private static final String JS_SCRIPT_PATH = "js/loginTemplate.js";
    // it's not elegant to have entityId and parameter: refactor DataToXMLSerializer to only
    // use one version
    private String parameter;
    private String templateAppDriverId;
    private String entityId;
    /**
     * Tab arguments from the page. They go into the bridge decorator's template detail together
     * with the template id and entity id.
     */
    private String bridgeArgs;

    private TemplatingEngine templatingEngine;
    /**
     * Each message carries a JavaScript string, which is run by loading it as a javascript: URL.
     */
    private Handler handler;
    /**
     * Collects every client passed to setWebViewClient. The overridden setter always installs this
     * delegator as the real client.
     */
    private final WebViewClientDelegator webViewClientDelegator;

    public TemplateWebView(final Context context, final XMLNode xmlNode) {
        super(context);
        webViewClientDelegator = new WebViewClientDelegator();
        // A default Handler binds to the looper of the thread creating the view. Bridge callbacks
        // made on other threads therefore run their JavaScript on that thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String javascript = (String) msg.obj;
                loadUrl("javascript:" + javascript);
            }
        };
        setId(R.id.templateView);
        parameter = xmlNode.getAttribute("parameter");
        templateAppDriverId = xmlNode.getAttribute("templateId");
        entityId = PageUtils.resolveEntityId(context);
        bridgeArgs = PageUtils.resolvePageParameter(context, "TAB_ARGS_KEY");

        // Goes through the overridden setWebViewClient, so the client is added to the delegator
        // rather than replacing it.
        setWebViewClient(buildWebViewClient());
        setWebChromeClient(buildWebChromeClient());

        getSettings().setDefaultTextEncodingName("UTF-8");
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);

        getSettings().setAppCachePath(context.getCacheDir().toString());
        getSettings().setAppCacheEnabled(true);
        // Uses cached copies whenever present, even if expired, and goes to the network only when
        // nothing is cached.
        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Lets scripts in file-URL pages reach any origin. The setter only exists from Jelly
            // Bean on, hence the version check.
            getSettings().setAllowUniversalAccessFromFileURLs(true);
        }
        requestFocus();

        putThisInXMLLayout();

        // Must come last, because building the content needs the fields set above and the loaded
        // page may call the bridge registered in putThisInXMLLayout.
        onInjectionDone();
    }

    private void putThisInXMLLayout() {
        setBackgroundColor(getContext().getResources().getColor(R.color.template_background_color));
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        JavascriptInterface jsInterface = buildJavascriptInterface();
        // Exposed to page scripts under the name "bridge". Its callback posts the returned
        // JavaScript to the handler instead of running it directly.
        addJavascriptInterface(jsInterface, "bridge");
    }

    private JavascriptInterface buildJavascriptInterface() {
        JavascriptCallback javascriptCallback = new JavascriptCallback() {

            @Override
            public void callback(String javascript) {
                Message message = handler.obtainMessage();
                message.obj = javascript;
                handler.sendMessage(message);
            }
        };
        return new JavascriptInterface(getContext(), javascriptCallback);
    }


    public void onInjectionDone() {
        String sqlArgument = resolveEntityToDisplayFromParameter(entityId);
        String xmlData = buildXMLData(sqlArgument);

        String fileName = getFileName();
        // When no template file matched, the empty name from getFileName is passed on as is.
        String templateContent = FileUtils.readLocalizedReleaseFileContent(getContext(), fileName);
        templatingEngine = createViewTemplate(xmlData, templateContent, fileName);

        String htmlContent = templatingEngine.generateContent(getContext());
        injectContent(htmlContent);

    }

    private String getFileName() {
        // Among files matched on the template id and .template, the last one whose name contains
        // "javascript" wins. Without such a file the first match is used, and with no match the
        // name is empty.
        File[] files = FileUtils.getFileWithNameRegex(getContext(), templateAppDriverId, ".template");
        String fileName = "";
        if(files != null && files.length > 0){
            for(File file : files){
                if(file.getName().contains(JAVASCRIPT_EXTENSION)){
                    fileName = file.getName();
                }
            }
            if(fileName.isEmpty()){
                fileName = files[0].getName();
            }
        }
        return fileName;
    }

    private TemplatingEngine createViewTemplate(String xmlData, String templateContent, String fileName) {
        TemplatingEngine htmlGenerator;
        // Content containing an XSL stylesheet element is treated as XSLT and fed the XML data.
        // Anything else is plain HTML, and the XML data goes unused.
        if (templateContent.contains("<xsl:stylesheet")) {
            htmlGenerator = TemplateFactory.newXMLTemplate(templateContent, xmlData);
        } else {
            htmlGenerator = TemplateFactory.newHTMLTemplate(templateContent);
        }
        TemplateDetail templateDetail = TemplateDetail.newTemplateDetail(templateAppDriverId, entityId, bridgeArgs);
        // The bridge decorator wraps either kind of engine, so the same template detail reaches
        // the page whatever the template type.
        htmlGenerator = TemplateFactory.newJSBridgeDecorator(htmlGenerator, this, templateDetail);
        return htmlGenerator;
    }


    private String resolveEntityToDisplayFromParameter(String displayEntityId) {
        // Returns the entity id when it is non-null and non-empty, otherwise the layout parameter.
        // For example, an empty entity id with parameter "12" yields "12".
        return !StringUtils.isNotNullAndNotEmpty(displayEntityId) ? parameter : displayEntityId;
    }

    private String buildXMLData(String sqlArgument) {
        // Stays empty when the template has no included content, when extraction returns null, or
        // when anything throws; failures are only logged.
        String XMLData = "";

        final Context context = getContext();
        try {
            boolean isTemplateIncluded = DataToXmlSerializer.isContentIncluded(context, templateAppDriverId);
            if( isTemplateIncluded ) {
                long timeInit = System.currentTimeMillis();
                String contentsData = getXmlDataFromContents(context, templateAppDriverId, ":id", sqlArgument);
                if( contentsData != null ) {
                    long totalTime = System.currentTimeMillis() - timeInit;
                    Logger.getLogger().d(TemplateWebView.class, "Complete Xml data generation: " + templateAppDriverId + " - " + totalTime);
                    XMLData = contentsData;
                }
            }

        } catch (Exception e) {
            Logger.getLogger().w(TemplateWebView.class, "Unable to extract xml", e);
        }
        return XMLData;
    }

    private String getXmlDataFromContents(Context context, String contentId, String sqlKey, String sqlArgument) {
        String XMLData = null;
        try {
            String contentFileName = context.getString(R.string.shared_content_file_name);
            String contentFile = FileUtils.readReleaseFileContent(context, contentFileName);
            // Finds this template's section of the shared content file. An empty section leads to
            // a null result.
            XMLData = DataToXmlSerializer.locateContent(contentId, contentFile);

            if(XMLData.length() > 0){
                long timeInit = System.currentTimeMillis();
                Logger.getLogger().d("Xml data generation (XmlPullParser): "+contentId + " - " + ( System.currentTimeMillis() - timeInit ) );

                DataToXmlSerializer parser = new DataToXmlSerializer();
                XMLData = parser.serializeIntoXml(context, XMLData, sqlArgument);
            } else {
                XMLData = null;
            }
        } catch (Throwable thr) {
            // Catches Throwable, not just Exception, so any failure while reading or serializing
            // ends as null.
            Logger.getLogger().w(TemplateWebView.class, "Unable to extract xml data from contents.xml", thr);
            XMLData = null;
        }

        return XMLData;
    }


    private WebChromeClient buildWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int progress) {
                Logger.getLogger().i(TemplateWebView.class, "Chrome progress :" + progress);
                // Once loading reaches 100 and the view sits in an activity, the window asks for
                // the keyboard to show and to pan rather than resize.
                if (progress == 100 && getContext() instanceof Activity) {
                    ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
                super.onProgressChanged(view, progress);
            }
        };
    }

    private WebViewClient buildWebViewClient() {
        return new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is handed to the URL converter and reported as handled, so the
                // WebView itself never follows a link.
                TemplateURLConverter.invokeIntentFromUrl(view.getContext(), url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                String jsScript = FileUtils.readAssetFileContent(view.getContext(), JS_SCRIPT_PATH);
                // Runs after every finished page load and injects the login template script read
                // from the app's assets.
                WebViewUtils.injectJS(view, jsScript);
                super.onPageFinished(view, url);
            }

            private String getMimeType(String url) {
                // Fallback for unknown extensions, except js, which gets text/javascript.
                String type = "*/*";
                String extension = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (mimeType == null) {
                    if (extension.equals("js")) {
                        return "text/javascript";
                    }
                    return type;
                }
                return mimeType;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String assetUrl) {

                WebResourceResponse resourceResponse = null;
                String assetBasePath = "file:///android_asset/";
                if (assetUrl.startsWith(assetBasePath)) {
                    String file = assetUrl.replace(assetBasePath, "");
                    if (StringUtils.isNotNullAndNotEmpty(file)) {
                        File localFile = new File(FileUtils.getReleasedFilePath(getContext(), IJsTemplateFileWriter.WEB_RESOURCE_FOLDER+file));
                        InputStream is = null;
                        try {
                            is = new FileInputStream(localFile);
                            resourceResponse = new WebResourceResponse(getMimeType(assetUrl), "UTF-8", is);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                }
                // A missing file leaves the response null, so default handling takes over.
                if (resourceResponse == null) {
                    resourceResponse = super.shouldInterceptRequest(view, assetUrl);
                }
                return resourceResponse;
            }
        };
    }


    private void injectContent(String htmlContent) {
        this.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "utf-8", null);
    }

    @Override
    public void addTo(IViewGroup<View> parentView) {
        parentView.add(this);
    }

    @Override
    public void apply(IViewBehavior<View> behaviour, XMLNode xmlNode) {

    }

    @Override
    public void register(IEventListenerRegister register) {
        // templatingEngine is set by onInjectionDone during construction, so the engine built for
        // the current content is the one registered.
        register.register(templatingEngine);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        webViewClientDelegator.addClient(client);
        // Re-installs the same delegator on each call, so clients accumulate instead of replacing
        // each other.
        super.setWebViewClient(webViewClientDelegator);
    }
}
